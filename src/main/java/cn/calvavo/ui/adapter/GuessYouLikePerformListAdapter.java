/*
 * Backs the guess-you-like show list: the results go to BaseListViewAdapter, the context is kept
 * in the inherited field, and getHolder returns a new GuessYouLikePerformListInfoHolder on each
 * call, built with that context.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;

import cn.calvavo.bean.GuessYouLikePerformListInfo;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.GuessYouLikePerformListInfoHolder;

import java.util.List;

/**
 * 猜你喜欢，演出列表适配器
 *
 */
public class GuessYouLikePerformListAdapter extends BaseListViewAdapter<GuessYouLikePerformListInfo.Results>  {
    /***
     * 构造方法
     *
     * @param infoList
     */
    public GuessYouLikePerformListAdapter(List<GuessYouLikePerformListInfo.Results> infoList, Context context) {
        super(infoList);
        this.context=context;
    }

    @Override
    public BaseHolder<GuessYouLikePerformListInfo.Results> getHolder() {
        return new GuessYouLikePerformListInfoHolder(context);
    }
}
