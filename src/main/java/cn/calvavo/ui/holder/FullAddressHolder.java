/*
 * Fills one saved-address row with name, phone and detailed address.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.FullAddress;

public class FullAddressHolder extends BaseHolder<FullAddress> {
    private TextView userNameText;
    private TextView phoneText;
    private TextView detailAddressText;

    public FullAddressHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(FullAddress data) {

        userNameText.setText(data.userName);
        phoneText.setText(data.phone);
        detailAddressText.setText(data.detailAddress);
        // Tags the root view with the bound address, so whoever holds the row view can read back
        // the FullAddress it currently shows.
        view.setTag(data);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_more_address_item, null);
        userNameText = (TextView) view.findViewById(R.id.userName);
        phoneText = (TextView) view.findViewById(R.id.phone);
        detailAddressText = (TextView) view.findViewById(R.id.detail_address);
        return view;
    }
}
