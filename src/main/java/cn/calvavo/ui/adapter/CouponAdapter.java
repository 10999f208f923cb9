/*
 * Backs the user coupon list: the coupon dataset entries go to BaseListViewAdapter, and each
 * getHolder call returns a new CouponHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.UserCouponInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.CouponHolder;

import java.util.List;

/**
 * 优惠券列表适配器
 *
 */
public class CouponAdapter extends BaseListViewAdapter<UserCouponInfo.Results.Dataset> {
    public CouponAdapter(List<UserCouponInfo.Results.Dataset> mDatas, Context context) {
        super(mDatas);
        this.context=context;
    }

    @Override
    public BaseHolder<UserCouponInfo.Results.Dataset> getHolder() {
        return new CouponHolder(context);
    }
}
