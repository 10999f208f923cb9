/*
 * Backs a list of collected users: the entries go to BaseListViewAdapter, and getHolder builds a
 * FansHolder from the stored context and type.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.CollectUserListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.FansHolder;

import java.util.List;

/**
 * 粉丝列表适配器
 *
 */
public class FansAdapter extends BaseListViewAdapter<CollectUserListInfo.Results.Dataset> {
    /**
     * Passed unchanged to every FansHolder; this class does not read it otherwise.
     */
    private int type;

    public FansAdapter(List<CollectUserListInfo.Results.Dataset> mDatas, Context context, int type) {
        super(mDatas);
        this.context=context;
        this.type=type;
    }

    @Override
    public BaseHolder<CollectUserListInfo.Results.Dataset> getHolder() {
        return new FansHolder(context,type);
    }
}
