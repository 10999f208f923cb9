/*
 * Lists the logged-in user's saved addresses. Tapping a row opens AddDressActivity to edit that
 * address, and the footer button opens it empty to add one. Both launches use ARTER_ADDRESS, and
 * onActivityResult reloads the list on that code, so changes show on return. Without a login, the
 * login screen opens instead and nothing is requested.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.UserAddressListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.AllAddressAdapter;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllAdressActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private AllAddressAdapter adapter;
    private ListView listView;
    private View progress;

    /**
     * Request code shared by the edit and add launches, matched in onActivityResult.
     */
    private final int ARTER_ADDRESS = 100;

    @Override
    protected void loadData() {
        getData();
    }

    private void getData() {
        // No request is made in this branch, so the progress view stays visible.
        if (mApp.getLoginInfo() == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("startFlag", "Close");
            UIUtils.startActivity(activity, intent);
        } else {
            String uid = mApp.getLoginInfo().results.uid;

            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);

            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Address/getUserAddressList", new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Gson gson = new Gson();
                    List<UserAddressListInfo.Results> infoList = gson.fromJson(result, UserAddressListInfo.class).results;
                    // Null results leave the current adapter and rows as they were.
                    if (infoList != null) {
                        // A new adapter on each load replaces the old list outright rather than
                        // adding to it.
                        adapter = new AllAddressAdapter(infoList, activity);
                        listView.setAdapter(adapter);
                    }
                    progress.setVisibility(View.GONE);
                }
            }, map);
            mQueue.add(stringRequest);
        }
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_all_adress);
        progress = (View) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        View view = View.inflate(activity, R.layout.buttom_add_adress, null);
        listView.addFooterView(view);
        view.findViewById(R.id.add_new_address).setOnClickListener(this);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("收货地址");
        mRightBtn.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AddDressActivity.class);
        // The tapped row's view tag is read as the address to edit and passed under the key
        // AddDressActivity reads.
        UserAddressListInfo.Results fullAddress = (UserAddressListInfo.Results) view.getTag();
        intent.putExtra("fullAddress", fullAddress);
        startActivityForResult(intent, ARTER_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored, so backing out of AddDressActivity without saving also reloads.
        switch (requestCode) {
            case ARTER_ADDRESS:
                getData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_address:
                Intent intent = new Intent(activity, AddDressActivity.class);
                startActivityForResult(intent, ARTER_ADDRESS);
                break;
        }
    }
}
