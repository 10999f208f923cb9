/*
 * Binds one saved delivery address to a list row: the consignee, the mobile number, the province,
 * city and street text joined with no separator, and an icon showing whether it is the default
 * address.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserAddressListInfo;

public class AllAddressHolder extends BaseHolder<UserAddressListInfo.Results>{


    public AllAddressHolder(Context context) {
        super(context);
    }

    private TextView userNameText;//收货人
    private TextView phoneText;//手机
    private TextView detailAddressText;//详细地址
    private ImageView isDedaultImg;//是否是默认地址

    @Override
    protected void bindData2View(UserAddressListInfo.Results data) {

        userNameText.setText(data.consignee);
        phoneText.setText(data.mobile);
        // The three strings are concatenated directly, e.g. province "A", city "B" and address "C
        // 1" display as "ABC 1".
        detailAddressText.setText(data.province_name+data.city_name+data.address);
        //根据is_default切换图标
        if(data.is_default.equals("0")){
            isDedaultImg.setBackgroundResource(R.drawable.pay_default);
        }else{
            isDedaultImg.setBackgroundResource(R.drawable.pay);
        }
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_more_address_item,null);
        userNameText = ((TextView) view.findViewById(R.id.userName));
        phoneText = ((TextView) view.findViewById(R.id.phone));
        detailAddressText = ((TextView) view.findViewById(R.id.detail_address));
        isDedaultImg = ((ImageView) view.findViewById(R.id.isDefault));
        return view;
    }
}
