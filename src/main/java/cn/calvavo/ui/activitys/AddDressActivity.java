/*
 * Form for adding a delivery address, or editing one passed in as the "fullAddress" extra.
 * BaseActivity runs ShowView before loadData, so the two spinner adapters and their backing lists
 * exist before getData's province response arrives. Choosing a province in onItemSelected requests
 * that province's cities and refills the city spinner. Choosing a city only copies its name into
 * cityText. save checks the text fields and passes to saveAddressToWeb, which posts the form and,
 * on any response, sets result 1 and finishes. When editing, leaving by the back key or the left
 * button also calls save.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.CityListInfo;
import cn.calvavo.bean.FullAddress;
import cn.calvavo.bean.UserAddressListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner sheng;
    private Spinner shi;
    private ArrayList<String> shengDataList;
    private ArrayList<String> shiDataList;
    private ArrayAdapter<String> sheng_adapter;
    private ArrayAdapter<String> shi_adapter;
    /**
     * Top-level regions in response order; shengDataList is filled in the same order, so province
     * spinner position i is listInfo.get(i).
     */
    private List<CityListInfo.Results> listInfo;
    private List<FullAddress> fullAddresss;
    /**
     * The address being edited, or null when adding; whether it is null decides prefilling,
     * auto-selection, address_id and saving on leave.
     */
    private UserAddressListInfo.Results fullAddress;
    private EditText detailAddressText;
    private CheckBox checkBox;
    private View view;
    /**
     * Last position reported by onItemSelected, for whichever spinner fired.
     */
    private int position;
    private String userName;
    private String phone;
    private String detailAddress;
    /**
     * Stays null until a city list arrives; saveAddressToWeb treats null as "use the edited
     * address's own region ids".
     */
    private List<CityListInfo.Results> cityListInfo;
    /**
     * These labels hold the names shown and checked by save, while the region ids sent come from
     * the spinner positions.
     */
    private TextView provinceText;
    private TextView cityText;
    private String city;
    private String province;
    private EditText userNameText;
    private EditText phoneText;

    @Override
    protected void loadData() {
        getData();
    }

    private void getData() {
        // Top-level regions are asked for with parent_id "0" and region_type "0", while city
        // requests pass a province's region_id and region_type "2".
        Map<String, String> map = new HashMap<>();
        map.put("parent_id", "0");
        map.put("region_type", "0");

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Region/getCityList", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                listInfo = gson.fromJson(result, CityListInfo.class).results;
                for (CityListInfo.Results info : listInfo) {
                    shengDataList.add(info.region_name);
                }
                // Setting the adapter on a filled list gives the spinner a first selection, which
                // reaches onItemSelected and starts the city request for that province.
                sheng.setAdapter(sheng_adapter);
                // An address being edited selects its own province, then its own city, once each
                // list has loaded.
                for (int i = 0; fullAddress != null && i < listInfo.size(); i++) if (listInfo.get(i).region_id.equals(fullAddress.province)) sheng.setSelection(i, false);
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    protected void ShowView() {
        // Runs before loadData, so everything set up here is ready when the first response comes
        // back.
        setContentView(R.layout.activity_add_adress);
        userNameText = (EditText) findViewById(R.id.userName);
        phoneText = (EditText) findViewById(R.id.phone);
        provinceText = (TextView) findViewById(R.id.province);
        cityText = (TextView) findViewById(R.id.city);
        sheng = (Spinner) findViewById(R.id.sheng);
        shi = (Spinner) findViewById(R.id.shi);

        // Backing lists for the adapters: responses add names here, then set the adapter again to
        // show them.
        shengDataList = new ArrayList<>();
        shiDataList = new ArrayList<>();

        //适配器
        sheng_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shengDataList);
        //设置样式
        sheng_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //设置选择监听
        sheng.setOnItemSelectedListener(this);

        //适配器
        shi_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shiDataList);
        //设置样式
        shi_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //设置选择监听
        shi.setOnItemSelectedListener(this);

        detailAddressText = (EditText) findViewById(R.id.detail_address);
        checkBox = (CheckBox) findViewById(R.id.cb_default_add);

        // Put by AllAdressActivity from the tapped row; absent when the screen opens to add an
        // address.
        fullAddress = (UserAddressListInfo.Results) getIntent().getSerializableExtra("fullAddress");
        if (fullAddress != null) {
            userNameText.setText(fullAddress.consignee);
            phoneText.setText(fullAddress.mobile);
            provinceText.setText(fullAddress.province_name);
            cityText.setText(fullAddress.city_name);
            detailAddressText.setText(fullAddress.address);
            // Only "1" checks the box; any other value clears it.
            if (fullAddress.is_default.equals("1"))
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
        }
    }

    @Override
    protected void initActionBar() {
        mTitle.setText("新添加收货地址");
        mRightBtn.setVisibility(View.INVISIBLE);
        // The right text view, not the right button, triggers saving; it is kept in view so the
        // leave handlers can pass it to save.
        view = findViewById(R.id.mRightText);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits are saved on leave, but finish runs at once without waiting for the
                // response; a new address is dropped on leave.
                if (fullAddress != null) {
                    save(view);
                }
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (fullAddress != null) {
            save(view);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRightText:
                save(v);
                break;
        }
    }

    /**
     * Checks name, province, city and detail in that order; the first empty one shows its toast
     * and nothing is posted. Phone is not checked.
     */
    private void save(View v) {
        //获取用户收货信息
        userName = userNameText.getText().toString().trim();
        phone = phoneText.getText().toString().trim();
        province = provinceText.getText().toString().trim();
        city = cityText.getText().toString().trim();
        detailAddress = detailAddressText.getText().toString().trim();

        // Values are trimmed first, so a name of only spaces counts as empty.
        if ("".equals(userName)) {
            Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(province)) {
            Toast.makeText(activity, "省份不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(city)) {
            Toast.makeText(activity, "城市不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(detailAddress)) {
            Toast.makeText(activity, "详细地址不能为空", Toast.LENGTH_SHORT).show();
        } else {
            //将用户的收货信息存储到服务器
            saveAddressToWeb();
        }
    }

    /**
     * 将指定地址存至服务器
     */
    private void saveAddressToWeb() {
        //获取登陆用户信息
        if (mApp.getLoginInfo() == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            UIUtils.startActivity(activity, intent);
            return;
        }
        //当前登陆用户的uid
        String uid = mApp.getLoginInfo().results.uid;

        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("consignee", userName);
        // Until the city list has loaded, an address being edited keeps its own region ids.
        map.put("province", cityListInfo == null ? fullAddress.province : listInfo.get(sheng.getSelectedItemPosition()).region_id);
        map.put("city", cityListInfo == null ? fullAddress.city : cityListInfo.get(shi.getSelectedItemPosition()).region_id);
        map.put("address", detailAddressText.getText().toString().trim());
        map.put("mobile", phone);
        // Edits send the existing id and new addresses send an empty address_id, both to the same
        // endpoint.
        if (fullAddress != null) {
            map.put("address_id", fullAddress.id);
        } else {
            map.put("address_id", "");
        }
        if (checkBox.isChecked()) {
            map.put("is_default", "1");
        } else {
            map.put("is_default", "0");
        }
        // Prints each posted parameter to standard output.
        for (String key : map.keySet()) {
            System.out.println(key + "=======" + map.get(key));
        }
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Address/addUserAddress", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                System.out.println("##########" + IOUtils.convert(result));
                // AllAdressActivity reloads its list on its request code whatever this result code
                // is.
                setResult(1);
                finish();
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        this.position = position;
        // The source spinner is found as the parent of the chosen item's view, not from the parent
        // argument.
        Spinner spin = (Spinner) view.getParent();

        switch (spin.getId()) {
            case R.id.sheng:
                // The trailing space added here is removed by the trim in save.
                provinceText.setText(shengDataList.get(position) + " ");
                Map<String, String> map = new HashMap<>();
                map.put("parent_id", listInfo.get(position).region_id);
                map.put("region_type", "2");
                // Cleared now, refilled when the response arrives, and shown again when the
                // adapter is set.
                shiDataList.clear();
                //将数据清空重新加载
                VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Region/getCityList", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Gson gson = new Gson();
                        cityListInfo = gson.fromJson(result, CityListInfo.class).results;
                        for (CityListInfo.Results info : cityListInfo) {
                            shiDataList.add(info.region_name);

                        }
                        shi.setAdapter(shi_adapter);
                        // When editing, selects the saved city if it is in the list, without
                        // animation.
                        for (int i = 0; fullAddress != null && i < cityListInfo.size(); i++) if (cityListInfo.get(i).region_id.equals(fullAddress.city)) shi.setSelection(i, false);
                    }
                }, map);
                mQueue.add(stringRequest);
                break;
            case R.id.shi:
                // Only the name is copied here; the city's region id is read from the spinner
                // position at save time.
                cityText.setText(shiDataList.get(position) + " ");
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
