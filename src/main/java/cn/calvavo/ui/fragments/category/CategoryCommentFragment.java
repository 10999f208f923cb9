/*
 * Comment tab of the category detail screen: a MyListView bound to an empty list of strings, plus
 * a click listener on the more view. initData does nothing.
 */
package cn.calvavo.ui.fragments.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：评论
 */
public class CategoryCommentFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_category_comment,null);
        MyListView listview=view.findViewById(R.id.listview);
        // Nothing in this class adds to the list, so the adapter starts with zero rows.
        List<String> mDatas=new ArrayList<>();
        CategoryListAdapter adapter=new CategoryListAdapter(mDatas);
        listview.setAdapter(adapter);
        view.findViewById(R.id.more).setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more://查看更多
                break;
        }
    }



    /**
     * Adapter over String rows; getHolder builds a new holder with the fragment's context on each
     * call.
     */
    private class CategoryListAdapter extends BaseListViewAdapter<String> {
        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }
        @Override
        public BaseHolder<String> getHolder() {

            return new CategoryListHolder(getContext());
        }
        /**
         * Each row inflates the comment item layout, and bindData2View leaves it unchanged
         * whatever string it gets.
         */
        private class CategoryListHolder extends BaseHolder<String> {
            public CategoryListHolder(Context context) {
                super(context);
            }
            @Override
            protected void bindData2View(String data) {
            }

            @Override
            protected View initView() {
                return View.inflate(context, R.layout.listview_category_comment_item,null);
            }

        }
    }




}
