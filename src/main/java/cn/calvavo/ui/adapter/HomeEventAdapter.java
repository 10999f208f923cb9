/*
 * Backs the home screen event list of ZongcouInfo results: the items go to BaseListViewAdapter,
 * and getHolder returns a new HomeEventHolder built with the stored context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.HomeEventHolder;

import java.util.List;

/**
 * 首页综艺的适配器
 *
 */
public class HomeEventAdapter extends BaseListViewAdapter<ZongcouInfo.Results> {
    /***
     * 构造方法
     *
     * @param eventList
     */
    public HomeEventAdapter(List<ZongcouInfo.Results> eventList, Context context) {
        super(eventList);
        this.context=context;
    }

    @Override
    public BaseHolder<ZongcouInfo.Results> getHolder() {
        return new HomeEventHolder(context);
    }
}
