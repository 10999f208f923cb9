/*
 * Fills one coupon row with amount, type, scope and minimum spend. Once the expiry time has
 * passed, it shows an expired label instead of the expiry text.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserCouponInfo;

/**
 * 优惠券
 */
public class CouponHolder extends BaseHolder<UserCouponInfo.Results.Dataset> {

    private TextView coupon_priceText;
    private TextView coupon_type_nameText;
    private TextView use_scopeText;
    private TextView min_consumption_amountText;
    private TextView overdue_time_expText;

    public CouponHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData2View(UserCouponInfo.Results.Dataset data) {

        coupon_priceText.setText(data.coupon_price);
        coupon_type_nameText.setText(data.coupon_type_name);
        use_scopeText.setText(data.use_scope);
        // min_consumption_amount is placed between the fixed prefix and suffix text as given,
        // without formatting.
        min_consumption_amountText.setText("消费满"+data.min_consumption_amount+"可用");

        // overdue_time is compared as seconds since the epoch, so the millisecond clock is divided
        // by 1000. With overdue_time "1700" and now 1800 the coupon shows as expired; at exactly
        // 1700 it still shows overdue_time_exp. A null or non-numeric overdue_time throws
        // NumberFormatException.
        long nowTime = System.currentTimeMillis()/1000;
        if(nowTime>Long.parseLong(data.overdue_time)){
            overdue_time_expText.setText("已过期");
        }else{
            overdue_time_expText.setText(data.overdue_time_exp);
        }

    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_coupon_item, null);
        coupon_priceText = (TextView) view.findViewById(R.id.coupon_price);
        coupon_type_nameText = (TextView) view.findViewById(R.id.coupon_type_name);
        use_scopeText = (TextView) view.findViewById(R.id.use_scope);
        min_consumption_amountText = (TextView) view.findViewById(R.id.min_consumption_amount);
        overdue_time_expText = (TextView) view.findViewById(R.id.overdue_time_exp);
        return view;
    }
}
