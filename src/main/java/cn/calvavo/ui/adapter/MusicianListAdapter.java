/*
 * Backs the musician list: the dataset entries go to BaseListViewAdapter, the context is kept in
 * the inherited field, and getHolder returns a new MusicianListHolder built with it.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.MusicianListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.MusicianListHolder;

import java.util.List;

public class MusicianListAdapter extends BaseListViewAdapter<MusicianListInfo.Results.Dataset> {


    public MusicianListAdapter(List<MusicianListInfo.Results.Dataset> mDatas, Context activity) {
        super(mDatas);
        this.context = activity;

    }

    @Override
    public BaseHolder<MusicianListInfo.Results.Dataset> getHolder() {
        return new MusicianListHolder(context);
    }


}
