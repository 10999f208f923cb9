/*
 * Runs a search screen that fills fixed tag slots with up to ten hot keywords and, for a logged-in
 * user, up to eight of the user's past searches laid out three to a row. ShowView reads the
 * "startFrag" intent extra into startFlag and collects the slot views; loadData then sends Volley
 * POST requests whose callbacks write into those slot lists, so the callbacks depend on ShowView
 * having filled them first. Tapping a slot, confirming typed text or tapping a generated tag sends
 * the keyword on by one of three routes chosen by startFlag: a result to the caller, a
 * ChangeTabEvent on EventBus, or a new SerarchListActivity. The clear button hides the history
 * rows and asks the server to drop the user's records, and onDestroy nulls mNameList so a late
 * hot-search reply is ignored.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.HotSearchInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.view.FlowLayout;
import cn.calvavo.utils.IOUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses mApp for login info, mQueue to send requests and activity as the Intent context, none of
 * which is declared here, and fills the ShowView, loadData and initActionBar hooks.
 */
public class SerachActivity extends BaseActivity implements OnClickListener {

    /**
     * Spinner view that the hot-search callback hides once it has written the keywords; nothing
     * shown here makes it visible again.
     */
    private View progress;
    /**
     * Request code for SerarchListActivity; onActivityResult branches on the result code alone, so
     * this value is never checked there.
     */
    private final int SERACH_LIST = 77;
    /**
     * The three history rows, three slots each; the history callback reveals only as many rows as
     * the record count needs.
     */
    private LinearLayout top0LL;
    private LinearLayout top1LL;
    private LinearLayout top2LL;
    /**
     * Fixed ten labels, read only by initChildViews to build tag views.
     */
    private String[] mNames = {"Bigbang", "开心麻花", "李健", "开心", "张信哲", "Adam", "上海滩", "罗志祥", "费玉清", "李建"};
    /**
     * Ten hot-keyword slots, indexed in the order ShowView adds them (search_0 to search_9);
     * onDestroy sets this to null.
     */
    public List<TextView> mNameList = new ArrayList<TextView>();
    /**
     * Eight history slots in order history_0 to history_7; its size caps how many records the
     * history callback shows.
     */
    public List<TextView> mHistoryList = new ArrayList<TextView>();
    /**
     * Caller-supplied routing key; the code compares it with "startFrag", "startFragQiang" and
     * "SerachActivity", and null or any other value routes to SerarchListActivity.
     */
    private String startFlag;
    private EditText key_wordEdit;
    /**
     * Targets of initChildViews and initHistoryChildViews; neither field is assigned in the code
     * shown.
     */
    private FlowLayout flowLayout ;
    private FlowLayout historyFlowlayout;

    @Override
    protected void loadData() {
        // Hot keywords are requested for everyone, history only when login info exists, because
        // its request needs the user's uid.
        initTopNamesData();
        if(mApp.getLoginInfo()!=null){
            initButtomNamesData();
        }
    }

    private void initButtomNamesData() {
        // Reads uid from the login info that loadData has already checked for null; a null uid
        // sends no request and the history rows stay as laid out.
        String uid = mApp.getLoginInfo().results.uid;
        if(uid != null){
            Map<String , String > map = new HashMap<String, String>();
            map.put("uid", uid);
            map.put("num","");
            // The reply lists the user's past keywords; the callback writes them into the history
            // slots in server order.
            VolleyStringRequest stringRequest  = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"SearchRecord/getUserSearchRecord", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Parses the reply into the same HotSearchInfo shape the hot-search endpoint
                    // uses, reading key_name from each entry.
                    HotSearchInfo hotSearchInfo = new Gson().fromJson(s, HotSearchInfo.class);
                    List<HotSearchInfo.KeyWord> listInfo = hotSearchInfo.results;
                    // rows and history slots shown depend on the number of records
                    if(listInfo!=null&&listInfo.size()!=0){
                        // The eight latest records fill the eight slots; older ones are not shown.
                        if(listInfo.size()>mHistoryList.size()) listInfo = listInfo.subList(0, mHistoryList.size());
                        // With n records, (n-1)/3 picks how many rows to reveal and (n-1)%3 how
                        // many slots: n=5 gives 4/3=1, so rows 0 and 1, and 4%3=1, so slots 0 to
                        // 4; n=8 gives 7/3=2 and 7%3=1, so three rows and slots 0 to 7. Each
                        // branch thus shows the first n slots, each with record i's text.
                        if((listInfo.size()-1)/3==0){
                            top0LL.setVisibility(View.VISIBLE);
                            if((listInfo.size()-1)%3==0){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                            }else if((listInfo.size()-1)%3==1){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                            }else if((listInfo.size()-1)%3==2){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                            }
                        }else if((listInfo.size()-1)/3==1){
                            top0LL.setVisibility(View.VISIBLE);
                            top1LL.setVisibility(View.VISIBLE);
                            if((listInfo.size()-1)%3==0){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                                mHistoryList.get(3).setVisibility(View.VISIBLE);
                                mHistoryList.get(3).setText(listInfo.get(3).key_name);
                            }else if((listInfo.size()-1)%3==1){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                                mHistoryList.get(3).setVisibility(View.VISIBLE);
                                mHistoryList.get(3).setText(listInfo.get(3).key_name);
                                mHistoryList.get(4).setVisibility(View.VISIBLE);
                                mHistoryList.get(4).setText(listInfo.get(4).key_name);
                            }else if((listInfo.size()-1)%3==2){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                                mHistoryList.get(3).setVisibility(View.VISIBLE);
                                mHistoryList.get(3).setText(listInfo.get(3).key_name);
                                mHistoryList.get(4).setVisibility(View.VISIBLE);
                                mHistoryList.get(4).setText(listInfo.get(4).key_name);
                                mHistoryList.get(5).setVisibility(View.VISIBLE);
                                mHistoryList.get(5).setText(listInfo.get(5).key_name);
                            }
                        }else if((listInfo.size()-1)/3==2){
                            top0LL.setVisibility(View.VISIBLE);
                            top1LL.setVisibility(View.VISIBLE);
                            top2LL.setVisibility(View.VISIBLE);
                            if((listInfo.size()-1)%3==0){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                                mHistoryList.get(3).setVisibility(View.VISIBLE);
                                mHistoryList.get(3).setText(listInfo.get(3).key_name);
                                mHistoryList.get(4).setVisibility(View.VISIBLE);
                                mHistoryList.get(4).setText(listInfo.get(4).key_name);
                                mHistoryList.get(5).setVisibility(View.VISIBLE);
                                mHistoryList.get(5).setText(listInfo.get(5).key_name);
                                mHistoryList.get(6).setVisibility(View.VISIBLE);
                                mHistoryList.get(6).setText(listInfo.get(6).key_name);
                            }else if((listInfo.size()-1)%3==1){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                                mHistoryList.get(3).setVisibility(View.VISIBLE);
                                mHistoryList.get(3).setText(listInfo.get(3).key_name);
                                mHistoryList.get(4).setVisibility(View.VISIBLE);
                                mHistoryList.get(4).setText(listInfo.get(4).key_name);
                                mHistoryList.get(5).setVisibility(View.VISIBLE);
                                mHistoryList.get(5).setText(listInfo.get(5).key_name);
                                mHistoryList.get(6).setVisibility(View.VISIBLE);
                                mHistoryList.get(6).setText(listInfo.get(6).key_name);
                                mHistoryList.get(7).setVisibility(View.VISIBLE);
                                mHistoryList.get(7).setText(listInfo.get(7).key_name);
                            }else if((listInfo.size()-1)%3==2){
                                mHistoryList.get(0).setVisibility(View.VISIBLE);
                                mHistoryList.get(0).setText(listInfo.get(0).key_name);
                                mHistoryList.get(1).setVisibility(View.VISIBLE);
                                mHistoryList.get(1).setText(listInfo.get(1).key_name);
                                mHistoryList.get(2).setVisibility(View.VISIBLE);
                                mHistoryList.get(2).setText(listInfo.get(2).key_name);
                                mHistoryList.get(3).setVisibility(View.VISIBLE);
                                mHistoryList.get(3).setText(listInfo.get(3).key_name);
                                mHistoryList.get(4).setVisibility(View.VISIBLE);
                                mHistoryList.get(4).setText(listInfo.get(4).key_name);
                                mHistoryList.get(5).setVisibility(View.VISIBLE);
                                mHistoryList.get(5).setText(listInfo.get(5).key_name);
                            }

                        }
                    }
                }
            },map);
            // Sending is asynchronous; the slots stay as the layout defines them until the reply
            // arrives.
            mQueue.add(stringRequest);
        }
    }

    private void initTopNamesData() {
        Map<String , String > map = new HashMap<String, String>();
        // Asks for ten keywords, matching the ten slots in mNameList.
        map.put("num","10");
        VolleyStringRequest stringRequest  = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"SearchRecord/getHotSearch", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The screen may have closed first: onDestroy has dropped the slots then.
                if (mNameList == null) return;
                HotSearchInfo hotSearchInfo = new Gson().fromJson(s, HotSearchInfo.class);
                List<HotSearchInfo.KeyWord> listInfo = hotSearchInfo.results;
                if(listInfo!=null) {
                    // The server returns at most the "num" of 10 sent above, one for each slot.
                    for (int i = 0; i < listInfo.size(); i++) {
                        // Slot i gets keyword i, so a reply shorter than ten leaves the later
                        // slots with their layout text.
                        mNameList.get(i).setText(listInfo.get(i).key_name);
                    }
                }
                // Click handlers for the hot slots are attached only here, after a reply is
                // parsed, even when results is null; until then a tap on these slots reaches no
                // handler set in this class.
                for (int i = 0; i < mNameList.size(); i++) {
                    mNameList.get(i).setOnClickListener(SerachActivity.this);
                }
                // Hiding the spinner comes last, after the slots are filled and made clickable.
                progress.setVisibility(View.GONE);
            }
        },map);
        mQueue.add(stringRequest);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void ShowView() {
        // The routing key arrives as the extra "startFrag"; a missing extra leaves startFlag null,
        // which selects the SerarchListActivity route everywhere.
        startFlag = getIntent().getStringExtra("startFrag");
        setContentView(R.layout.activity_serach);
        progress = findViewById(R.id.progress);
        // Adding in this order ties list index i to view id search_i, which the hot-search
        // callback relies on when it writes keyword i.
        mNameList.add((TextView) findViewById(R.id.search_0));
        mNameList.add((TextView) findViewById(R.id.search_1));
        mNameList.add((TextView) findViewById(R.id.search_2));
        mNameList.add((TextView) findViewById(R.id.search_3));
        mNameList.add((TextView) findViewById(R.id.search_4));
        mNameList.add((TextView) findViewById(R.id.search_5));
        mNameList.add((TextView) findViewById(R.id.search_6));
        mNameList.add((TextView) findViewById(R.id.search_7));
        mNameList.add((TextView) findViewById(R.id.search_8));
        mNameList.add((TextView) findViewById(R.id.search_9));
        top0LL = (LinearLayout) findViewById(R.id.top0);
        top1LL = (LinearLayout) findViewById(R.id.top1);
        top2LL = (LinearLayout) findViewById(R.id.top2);
        mHistoryList.add((TextView) findViewById(R.id.history_0));
        mHistoryList.add((TextView) findViewById(R.id.history_1));
        mHistoryList.add((TextView) findViewById(R.id.history_2));
        mHistoryList.add((TextView) findViewById(R.id.history_3));
        mHistoryList.add((TextView) findViewById(R.id.history_4));
        mHistoryList.add((TextView) findViewById(R.id.history_5));
        mHistoryList.add((TextView) findViewById(R.id.history_6));
        mHistoryList.add((TextView) findViewById(R.id.history_7));
        // The cancel, confirm and clear buttons share onClick; the spelling of the ids matches the
        // layout.
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.clear_data).setOnClickListener(this);
        // History slots get their handlers now, unlike the hot slots, which get theirs only when
        // the reply comes.
        for (int i = 0; i < mHistoryList.size(); i++) {
            mHistoryList.get(i).setOnClickListener(this);
        }
        key_wordEdit = (EditText) findViewById(R.id.key_word);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list is the signal the hot-search callback checks; mHistoryList is left in
        // place.
        mNameList.clear();
        mNameList = null ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from a child screen is handled: this screen closes and posts
        // ChangeTabEvent(2, 2); other codes are ignored.
        switch (resultCode) {
            case 2:
                finish();
                // finish only marks the activity to close, so the event is still posted right
                // after it.
                ChangeTabEvent event = new ChangeTabEvent(2, 2);
                EventBus.getDefault().post(event);
                break;
        }
    }

    private void initChildViews() {
        // One set of 5-pixel margins is shared by every tag view this method adds.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;

        // Builds one clickable tag per entry in mNames and appends it to flowLayout.
        for (int i = 0; i < mNames.length; i++) {
            final TextView view = new TextView(this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped text joins historyNameLists before routing, so
                    // initHistoryChildViews would include it in a later build.
                    historyNameLists.add(((TextView)v).getText().toString().trim());
                    // "startFrag" hands the keyword to another screen by EventBus as
                    // ChangeTabEvent(1, 0) and closes this one.
                    if (startFlag != null && startFlag.equals("startFrag")) {
                        ChangeTabEvent event = new ChangeTabEvent(1, 0);
                        event.setDatas(((TextView)v).getText().toString().trim());
                        EventBus.getDefault().post(event);
                        finish();
                    } else if (startFlag != null && startFlag.equals("SerachActivity")) {
                        // HomeActivity only names the intent's component; the intent is passed
                        // back with result code 100 to carry key_word and is not started.
                        Intent intent = new Intent(activity, HomeActivity.class);
                        intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
                        setResult(100, intent);
                        finish();
                    } else {
                        // Any other startFlag opens the result list, and this screen stays open
                        // beneath it.
                        Intent intent = new Intent(activity, SerarchListActivity.class);
                        intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
                        startActivityForResult(intent, SERACH_LIST);
                    }
                }
            });
            view.setText(mNames[i]);
            view.setTextColor(0xffafafaf);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back));
            flowLayout.addView(view, lp);
        }
    }
    private void initHistoryChildViews() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;

        // One tag per stored history string, in list order, appended to historyFlowlayout.
        for (int i = 0; i < historyNameLists.size(); i++) {
            final TextView view = new TextView(this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same three routes as initChildViews, but the tapped text is not added to
                    // historyNameLists again.
                    if (startFlag != null && startFlag.equals("startFrag")) {
                        ChangeTabEvent event = new ChangeTabEvent(1, 0);
                        event.setDatas(((TextView)v).getText().toString().trim());
                        EventBus.getDefault().post(event);
                        finish();
                    } else if (startFlag != null && startFlag.equals("SerachActivity")) {
                        Intent intent = new Intent(activity, HomeActivity.class);
                        // view is the same TextView as v, so it yields the same keyword.
                        intent.putExtra("key_word", view.getText().toString().trim());
                        setResult(100, intent);
                    } else {
                        // Opens the result list with request code SERACH_LIST, leaving this screen
                        // open.
                        Intent intent = new Intent(activity, SerarchListActivity.class);
                        intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
                        startActivityForResult(intent, SERACH_LIST);
                    }
                }
            });
            view.setText(historyNameLists.get(i));
            view.setTextColor(0xffafafaf);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back));
            historyFlowlayout.addView(view, lp);
        }
    }
    /**
     * Keyword strings for the generated history tags; appended to by the hot-tag handler in
     * initChildViews.
     */
    private List<String> historyNameLists = new ArrayList<String>();
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The typed keyword follows the same three routes as a tag. The "SerachActivity"
            // caller receives result code 1012, as tapped names do from startLookUp.
            case R.id.confirm:
                // The event carries the field text without trim, while both intent routes below
                // trim it; an empty field is not checked, so an empty keyword is passed on.
                if (startFlag != null && startFlag.equals("startFrag")) {
                    ChangeTabEvent event = new ChangeTabEvent(1, 0);
                    event.setDatas(key_wordEdit.getText().toString());
                    EventBus.getDefault().post(event);
                    finish();
                }else if(startFlag!=null&&startFlag.equals("SerachActivity")){
                        Intent intent = new Intent(activity, HomeActivity.class);
                        intent.putExtra("key_word", key_wordEdit.getText().toString().trim());
                        setResult(1012, intent);
                        finish();
                }else {
                        Intent intent = new Intent(activity, SerarchListActivity.class);
                        intent.putExtra("key_word", key_wordEdit.getText().toString().trim());
                        startActivityForResult(intent, SERACH_LIST);
                }
                break;
            // Closes with no result set.
            case R.id.cancle:
                finish();
                break;
            // Hot and history slots share startLookUp, which reads the keyword from the tapped
            // TextView's text.
            case R.id.search_0:
            case R.id.search_1:
            case R.id.search_2:
            case R.id.search_3:
            case R.id.search_4:
            case R.id.search_5:
            case R.id.search_6:
            case R.id.search_7:
            case R.id.search_8:
            case R.id.search_9:
            case R.id.history_0:
            case R.id.history_1:
            case R.id.history_2:
            case R.id.history_3:
            case R.id.history_4:
            case R.id.history_5:
            case R.id.history_6:
            case R.id.history_7:
                startLookUp(v);
                break;
            case R.id.clear_data:

                // The rows are hidden before the login check, so the history area disappears even
                // when no clear request is sent; the slots inside keep their text and visibility.
                top0LL.setVisibility(View.GONE);
                top1LL.setVisibility(View.GONE);
                top2LL.setVisibility(View.GONE);
                Map<String , String> map = new HashMap<String, String>();
                // Without login there is no history to clear.
                if (mApp.getLoginInfo() == null) break;
                String uid = mApp.getLoginInfo().results.uid;
                // Clears by uid with type "0"; the reply is only inspected for the toast.
                map.put("uid",uid);
                map.put("type","0");
                VolleyStringRequest stringRequest  = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"SearchRecord/clearUserRecord", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply goes through IOUtils.convert before the marker text is
                        // searched for; with no match, nothing is shown.
                        s = IOUtils.convert(s);
                        if(s.contains("成功")){
                            Toast.makeText(activity, "清除成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                },map);
                mQueue.add(stringRequest);
                break;
        }
    }

    private void startLookUp(View v) {
        // For "startFrag", "startFragQiang" and "SerachActivity" alike, the keyword is returned as
        // a result with code 1012 and the screen closes; unlike the confirm button, "startFrag"
        // gets a result here rather than a ChangeTabEvent.
        if (startFlag != null && startFlag.equals("startFrag")) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
            setResult(1012, intent);
            finish();
        } else if(startFlag!=null&&startFlag.equals("startFragQiang")){
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
            setResult(1012, intent);
            finish();
        }else if(startFlag!=null&&startFlag.equals("SerachActivity")){
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
            setResult(1012, intent);
            finish();
        } else {
            // Null or any other startFlag opens the result list with request code SERACH_LIST, and
            // this screen stays open beneath it.
            Intent intent = new Intent(activity, SerarchListActivity.class);
            intent.putExtra("key_word", ((TextView)v).getText().toString().trim());
            startActivityForResult(intent, SERACH_LIST);
        }
    }
}
