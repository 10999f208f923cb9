/*
 * Supplies count, items and ids from the caller's list, with each position as its id, and leaves
 * only holder creation to subclasses.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvavo.ui.holder.BaseHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器的基类: 每行一个 BaseHolder, 行视图复用时复用其 holder。
 * 行视图的 tag 由 BaseHolder.setData 设为该行数据(点击时读取), 所以 holder 另存在 holders 中。
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    private final List<T> datas;
    /** 子类在构造后赋值, getHolder 中使用 */
    protected Context context;
    /**
     * Holds one entry per row view ever created. Entries are not removed, so the map lives as long
     * as the adapter.
     */
    private final Map<View, BaseHolder<T>> holders = new HashMap<View, BaseHolder<T>>();

    /**
     * 持有传入的列表本身; 调用方修改列表后 notifyDataSetChanged 即可
     */
    public BaseListViewAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getHolder();
            convertView = holder.getRootView();
            holders.put(convertView, holder);
        } else {
            // A recycled view must be one this adapter created, or no holder is found.
            holder = holders.get(convertView);
        }
        // Runs for new and recycled rows alike, so a holder always shows the current position's
        // item.
        holder.setData(getItem(position));
        return convertView;
    }

    /**
     * 为一行创建 holder
     */
    public abstract BaseHolder<T> getHolder();
}
