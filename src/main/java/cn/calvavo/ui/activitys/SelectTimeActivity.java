/*
 * Shows the plays of one performance and lets the user pick one for ticket selection. ShowView
 * must run before loadData, since loadData fills perform_nameText, listView and progress, which
 * ShowView looks up. loadData POSTs the perform_id extra, parses the reply with Gson and lists its
 * results. A tapped row opens TicketSelectActivity with its play id, and a result code of 2 from
 * there is passed back up and closes this screen too.
 */
package cn.calvavo.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.PerformPlayInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.PerformPlayAdapter;
import cn.calvavo.ui.holder.BaseHolder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private View progress;
    /**
     * Request code given to startActivityForResult when ticket selection is opened.
     */
    private final int TICKET_SELECT = 79;
    private ListView listView;
    private TextView perform_nameText;

    protected void loadData() {
        // Both extras are optional; without perform_id no request is queued, so the spinner is
        // never hidden.
        String perform_id = getIntent().getStringExtra("perform_id");
        String perform_name = getIntent().getStringExtra("perform_name");
        if (perform_name != null) {
            perform_nameText.setText(perform_name);
        }
        if (perform_id != null) {
            Map<String,String> map = new HashMap<>();
            map.put("perform_id",perform_id);
            // The map is the only request data, carrying perform_id to the getPerformPlay
            // endpoint.
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getPerformPlay", new Response.Listener<String>() {
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    PerformPlayInfo info = null;
                    try {
                        info = gson.fromJson(response, PerformPlayInfo.class);
                    } catch (JsonSyntaxException e) {
                        // An unreadable answer is taken as no plays.
                    }
                    // An empty body parses to null, which also leaves the list empty.
                    List<PerformPlayInfo.Results> infoList = info == null ? null : info.results;
                    if (infoList != null) {
                        PerformPlayAdapter adapter = new PerformPlayAdapter(infoList,activity);
                        listView.setAdapter(adapter);
                    }
                    // The spinner is hidden after any response, even when results is null and the
                    // list stays empty.
                    progress.setVisibility(View.GONE);
                }
            },map);
            mQueue.add(stringRequest);
        }
    }

    protected void ShowView() {
        setContentView(R.layout.activity_select_time);
        progress = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        perform_nameText = (TextView) findViewById(R.id.perform_name);
        listView.setOnItemClickListener(this);
    }

    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("选择时间");
        // INVISIBLE rather than GONE keeps the right button's space, so the title's place in the
        // bar is kept.
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, TicketSelectActivity.class);
        // Relies on each row view's tag holding its PerformPlayInfo.Results; only its id travels
        // in the intent.
        PerformPlayInfo.Results result = (PerformPlayInfo.Results) view.getTag();
        intent.putExtra("perform_play_id", result.id);
        startActivityForResult(intent, TICKET_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chosen by resultCode alone: 2 is forwarded with setResult(2) and this screen finishes,
        // while any other code, including a cancel, leaves it open on the play list.
        switch (resultCode) {
            case 2:
                setResult(2);
                this.finish();
                break;
        }

    }

    /**
     * A String list adapter whose holder inflates listview_select_time for each row.
     */
    private class CategoryListAdapter extends BaseListViewAdapter<String> {
        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(activity);
        }

        private class CategoryListHolder extends BaseHolder<String> {

            public CategoryListHolder(Context context) {
                super(context);
            }

            protected View initView() {
                return View.inflate(context, R.layout.listview_select_time, null);
            }

            /**
             * Binds nothing, so each row shows the layout just as it is inflated.
             */
            protected void bindData2View(String data) {

            }
        }
    }
}
