/*
 * Shows two fixed sort choices, price low to high and price high to low, as a ListView. Its nested
 * adapter hands out holders that inflate a row layout and put each string in the row's name
 * TextView. initData does nothing, and no row reacts to clicks here.
 */
package cn.calvavo.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序
 */

public class SortFragment extends BaseFragment {
    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_sort, null);
        ListView listView = view.findViewById(R.id.listview);
        List<String> mDatas = new ArrayList<>();
        // The explicit indices keep low-to-high as row 0 and high-to-low as row 1.
        mDatas.add(0,"价格由低到高");
        mDatas.add(1,"价格由高到低");
        CategoryListAdapter adapter = new CategoryListAdapter(mDatas);
        listView.setAdapter(adapter);
        return view;
    }

    private class CategoryListAdapter extends BaseListViewAdapter<String> {

        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {

            // A new holder is built with the fragment's context on each getHolder call.
            return new CategoryListHolder(getContext());
        }

        private class CategoryListHolder extends BaseHolder<String> {

            private TextView nameText;

            public CategoryListHolder(Context context) {
                super(context);
            }

            @Override
            protected void bindData2View(String data) {
                nameText.setText(data);
            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.listview_style_items, null);
                // nameText is only assigned here, so bindData2View depends on initView having run
                // first for this holder.
                nameText = view.findViewById(R.id.name);
                return view;
            }
        }
    }
}
