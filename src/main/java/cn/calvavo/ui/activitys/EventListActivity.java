/*
 * Splits the ZongcouInfo passed in the "listInfo" extra into two lists by pro_type and shows each
 * in its own ListView: "0" items go through ZongcouAdapter and "1" items through HomeEventAdapter.
 * ShowView must run before loadData, because it inflates the layout and builds both adapters over
 * lists that loadData only fills later. A tap in either list opens NewEventSupportDetailActivity
 * with the tapped item.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calvavo.R;
import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.ui.adapter.HomeEventAdapter;
import cn.calvavo.ui.adapter.ZongcouAdapter;
import cn.calvavo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends BaseActivity {

    private ZongcouInfo zongcouInfo;
    private List<ZongcouInfo.Results> zongcouList=new ArrayList<ZongcouInfo.Results>();
    private List<ZongcouInfo.Results> eventList=new ArrayList<ZongcouInfo.Results>();
    private HomeEventAdapter homeEventAdapter;
    private ZongcouAdapter zongcouAdapter;
    private ListView zongcouListView;
    private ListView listView;


    @Override
    protected void loadData() {
        zongcouInfo = (ZongcouInfo) getIntent().getSerializableExtra("listInfo");
        if(zongcouInfo!=null){
            List<ZongcouInfo.Results> listInfo=zongcouInfo.results;
            if(listInfo!=null){
                // Items whose pro_type is neither "0" nor "1" go into neither list and are never
                // shown.
                for(ZongcouInfo.Results rs:listInfo){
                    if(rs.pro_type.equals("0")){
                        zongcouList.add(rs);
                    }else if(rs.pro_type.equals("1")){
                        eventList.add(rs);
                    }
                }
                // Adapters are attached only after both lists are filled, and only when the extra
                // and its results are non-null; otherwise both views stay without an adapter.
                listView.setAdapter(homeEventAdapter);
                zongcouListView.setAdapter(zongcouAdapter);
            }
        }
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_event_list);
        listView = (ListView)findViewById(R.id.listview);
        zongcouListView = (ListView)findViewById(R.id.zongcouList);
        homeEventAdapter= new HomeEventAdapter(eventList,activity);
        zongcouAdapter = new ZongcouAdapter(zongcouList, activity);
        listView.setOnItemClickListener(ZongcouOnItemClickListener);
        zongcouListView.setOnItemClickListener(ZongcouOnItemClickListener);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("活动列表");
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    private AdapterView.OnItemClickListener ZongcouOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item comes from the row view's tag, not from position i, so one listener serves
            // both lists as long as each adapter tags its rows with the Results item.
            ZongcouInfo.Results info = (ZongcouInfo.Results) view.getTag();
            Intent intent = new Intent(activity, NewEventSupportDetailActivity.class);
            intent.putExtra("info",info);
            UIUtils.startActivity(activity,intent);
        }
    };
}
