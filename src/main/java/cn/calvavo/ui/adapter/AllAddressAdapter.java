/*
 * Supplies the holder for a list of user address results: the items go to BaseListViewAdapter, and
 * each getHolder call builds a new AllAddressHolder with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.UserAddressListInfo;
import cn.calvavo.ui.holder.AllAddressHolder;
import cn.calvavo.ui.holder.BaseHolder;

import java.util.List;

/**
 * 用户地址列表的适配器
 *
 */
public class AllAddressAdapter extends BaseListViewAdapter<UserAddressListInfo.Results> {

    public AllAddressAdapter(List<UserAddressListInfo.Results> mDatas,Context context) {
        super(mDatas);
        this.context=context;
    }

    @Override
    public BaseHolder<UserAddressListInfo.Results> getHolder() {
        return new AllAddressHolder(this.context);
    }
}
