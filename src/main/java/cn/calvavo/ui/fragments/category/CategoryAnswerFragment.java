/*
 * Q&A tab of the category detail screen: a list bound to an empty data list, plus an ask button
 * that opens INeedAskActivity for this performance. initData copies the target id from
 * CategoryDetailActivity into perform_id, and onClick sends that value as the perform_id extra.
 * The extra is therefore null if the button is clicked before initData has run.
 */
package cn.calvavo.ui.fragments.category;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.calvavo.R;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.INeedAskActivity;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：问答
 */
public class CategoryAnswerFragment extends BaseFragment implements View.OnClickListener{
    private ListView listview;
    /**
     * Set only in initData and read only by onClick.
     */
    private String perform_id;

    @Override
    public void initData() {
          //获取节目ID
          perform_id=((CategoryDetailActivity)activity).target_id;

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_category_answer,null);
        listview=view.findViewById(R.id.listview);
        // Starts empty, and nothing in this class adds to it, so the list shows no rows.
        List<String> mDatas=new ArrayList<>();
        CategoryListAdapter adapter=new CategoryListAdapter(mDatas);
        listview.setAdapter(adapter);
        view.findViewById(R.id.ask).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the ask view gets this listener, so the switch has a single case.
        switch (v.getId()){
            case  R.id.ask://我要问
                Intent intent=new Intent(activity,INeedAskActivity.class);
                intent.putExtra("perform_id",perform_id);
                UIUtils.startActivity(activity,intent);
                break;
        }
    }


    private class CategoryListAdapter extends BaseListViewAdapter<String> {
        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }
        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(getContext());
        }
        /**
         * bindData2View ignores its data, so every row is the plain item layout.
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
                return View.inflate(context, R.layout.listview_category_answer_item,null);
            }
        }
    }
}
