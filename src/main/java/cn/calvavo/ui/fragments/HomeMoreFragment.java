/*
 * Shows a titled list whose rows all use one fixed layout with its more label hidden. The strings
 * handed to the adapter are never bound, item clicks do nothing, and initData loads nothing. The
 * left title button hides this fragment through the host activity's fragment manager, which leaves
 * it in place.
 */
package cn.calvavo.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.activity_event_list, null);
        view.findViewById(R.id.mLeftBtn).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.mTitle)).setText("活动列表");
        // Made invisible rather than gone, so it still takes up its space in the title bar.
        view.findViewById(R.id.mRightBtn).setVisibility(View.INVISIBLE);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        List<String> mDatas = new ArrayList<String>();
        mDatas.add(0, "a");
        mDatas.add(1, "b");
        listView.setOnItemClickListener(this);
        listView.setAdapter(new CategoryListAdapter(mDatas));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Hidden, not removed: the fragment and its view stay in the manager. When it comes from
        // FragmentFactory, the same instance is handed out again later.
        getActivity().getSupportFragmentManager().beginTransaction().hide(HomeMoreFragment.this).commit();

    }

    private class CategoryListAdapter extends BaseListViewAdapter<String> {

        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(activity);
        }

        private class CategoryListHolder extends BaseHolder<String> {

            public CategoryListHolder(Context context) {
                super(context);
            }

            /**
             * Ignores its data, so every row looks the same whatever string it is given.
             */
            @Override
            protected void bindData2View(String data) {
            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.listview_hot_center, null);
                view.findViewById(R.id.more).setVisibility(View.INVISIBLE);
                return view;
            }
        }
    }
}
