/*
 * Binds the cart's ticket entries to a list, handing the items to BaseListViewAdapter and creating
 * a new CarHolder on each getHolder call.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.calvavo.bean.CartDataInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.CarHolder;

import java.util.List;

/**
 * 购物车的主要内容适配器
 *
 */
public class CarAdapter extends BaseListViewAdapter<CartDataInfo.Results.Ticket> {
    /**
     * Shared rather than per row: every CarHolder receives this same results list and the same
     * total-price TextView below, so each holder works against the same cart data and total label.
     */
    private final List<CartDataInfo.Results> listInfo;
    private final TextView allPriceText;

    public CarAdapter(List<CartDataInfo.Results.Ticket> mDatas, Context context, List<CartDataInfo.Results> listInfo, TextView allPriceText) {
        super(mDatas);
        this.context=context;
        this.listInfo=listInfo;
        this.allPriceText=allPriceText;
    }

    @Override
    public BaseHolder<CartDataInfo.Results.Ticket> getHolder() {
        return new CarHolder(context,listInfo,allPriceText);
    }
}
