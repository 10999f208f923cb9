/*
 * Backs the full delivery information list: getHolder returns a new FullAddressHolder built with
 * the context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.FullAddress;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.FullAddressHolder;

import java.util.List;

/**
 * 完整收货信息的适配器
 *
 */
public class FullAddressAdapter extends BaseListViewAdapter<FullAddress> {


    /**
     * This class's own context field; the constructor sets it and getHolder reads it.
     */
    private Context context;

    public FullAddressAdapter(List<FullAddress> mDatas, Context context) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public BaseHolder getHolder() {
        return new FullAddressHolder(context);
    }
}
