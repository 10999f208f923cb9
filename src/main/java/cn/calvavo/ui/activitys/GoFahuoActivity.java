/*
 * Collects a courier name and a tracking number for one order, then posts them to
 * SellTicket/deliverGoods along with the user's uid and the order_id from the launching intent.
 * When the reply carries an errmsg it is shown as a toast, and the screen then closes.
 */
package cn.calvavo.ui.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.IOUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GoFahuoActivity extends BaseActivity implements View.OnClickListener {

    private String order_id;
    private EditText nameEdit;
    private EditText snEdit;

    @Override
    protected void loadData() {
        // order_id may be null; onClick then still validates both fields but sends nothing.
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_go_fahuo);
        nameEdit = (EditText) findViewById(R.id.name);
        snEdit = (EditText) findViewById(R.id.sn);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("未发货");
        mRightBtn.setVisibility(View.GONE);
    }

    /**
     * Only the confirm button is registered with this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        String shipping_company = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(shipping_company)) {
            Toast.makeText(activity, "快递公司不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String shipping_no = snEdit.getText().toString().trim();
        if (TextUtils.isEmpty(shipping_no)) {
            Toast.makeText(activity, "快递单号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The order check comes after both field checks, so a missing order_id returns silently
        // with no toast.
        if (order_id == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", mApp.getLoginInfo().results.uid);
        map.put("order_id", order_id);
        map.put("shipping_company", shipping_company);
        map.put("shipping_no", shipping_no);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "SellTicket/deliverGoods", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("SellTicket/deliverGoods" + IOUtils.convert(s));
                // The screen finishes whatever errmsg says, success or failure, as soon as this
                // listener receives a reply.
                MessageInfo errmsg = new Gson().fromJson(s, MessageInfo.class);
                String mess = errmsg.errmsg;
                if (mess != null)
                    Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, map);
        mQueue.add(stringRequest);
    }
}
