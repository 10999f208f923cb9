/*
 * Lets the user claim a coupon by typing its code. initView inflates the layout, keeps the button
 * and text field, then wires the click handler. On a click with no network connection, a short
 * notice is shown and nothing is sent. Otherwise the typed code and the logged-in user's uid are
 * posted to Marketing/getCouponInfo through the fragment's request queue. The reply is parsed as a
 * MessageInfo, and only its errmsg reaches the user.
 */
package cn.calvavo.ui.fragments.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.IOUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 领取优惠券
 */
public class CouponGetFragment extends BaseFragment {

    private Button confirm_button;
    private EditText coupon_code_text;

    /**
     * Nothing is loaded ahead of time; all network work waits for the button click.
     */
    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_coupon_get,null);
        confirm_button = (Button) view.findViewById(R.id.confirm_button);
        coupon_code_text = (EditText) view.findViewById(R.id.coupon_code_text);

        // Runs after both findViewById calls, because the click handler reads both fields.
        initEvent();
        return view;
    }

    private void initEvent() {
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isConnect(activity)){
                    Toast.makeText(activity,"网络异常",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The code is sent exactly as typed, with no trimming or check for an empty
                    // field.
                    String coupon_code = coupon_code_text.getText().toString();
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("coupon_id",coupon_code);
                    // The uid comes from the host activity's app login info, so the host must be a
                    // BaseActivity with a logged-in user, or this line throws.
                    map.put("uid",((BaseActivity)activity).mApp.getLoginInfo().results.uid);
                    VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                            Contants.BASE_URL + "Marketing/getCouponInfo",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    System.out.println("Marketing/getCouponInfo" + IOUtils.convert(s));
                                    MessageInfo messageInfo = new Gson().fromJson(s, MessageInfo.class);
                                    String errmsg = messageInfo.errmsg;
                                    // Only a non-null errmsg is shown as a toast; any other reply
                                    // leaves the screen unchanged.
                                    if (errmsg != null){
                                        Toast.makeText(activity,errmsg,Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }, map);
                    mQueue.add(stringRequest);
                }


            }
        });
    }
}
