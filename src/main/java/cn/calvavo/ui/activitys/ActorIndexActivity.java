/*
 * Shows the home page of either a musician or a venue, chosen by the startFrag extra
 * ("ActorFragment" or "PositionFragment") together with the id extra. ShowView reads those extras
 * and binds the views. loadData then posts one detail request whose response fills name, cover,
 * summary and follower count, and starts getCollectUserList, which puts up to six follower avatars
 * into listImages. Tapping the follow icon or the count runs addZan, which flips isAttention,
 * sends the add or cancel collect request and edits the local count and avatar slots without
 * fetching again. A pager below holds two PerformFragment tabs that share the same id.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.CollectUserListInfo;
import cn.calvavo.bean.MusicianInfo;
import cn.calvavo.bean.VenueInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.fragments.souacter.PerformFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 艺人主页页面
 */
public class ActorIndexActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private PagerTab mPageTabs;
    private ViewPager mPager;
    /**********************************艺人==位置*****************************/
    private PerformFragment actorFragment = new PerformFragment(1);
    /**
     * Tab pages: index 0 is actorFragment, built with 1, and index 1 is this one, built with 0.
     * Both get the page id in loadData.
     */
    private PerformFragment positionFragment = new PerformFragment(0);
    /**
     * Six avatar slots, filled in ShowView from guanzhu0 to guanzhu5. A slot's index in this list
     * matches the follower's position in the fetched list.
     */
    private List<CircleImageView1> listImages = new ArrayList<CircleImageView1>();
    private View progress;
    /**
     * Filled in loadData and read by MainPagerAdapter.getItem, so position 0 is actorFragment and
     * position 1 is positionFragment.
     */
    private List<Fragment> performFragments = new ArrayList<Fragment>();
    /**
     * Either "ActorFragment" for a musician page or "PositionFragment" for a venue page. Any other
     * value makes loadData send no detail request and leaves the title and the type parameters
     * unset.
     */
    private String startFrag;
    private String id;
    private LinearLayout guanzhuShow;
    private TextView addressText;
    private TextView nameText;
    private TextView zanNums;
    private ImageView addZanIma;
    private TextView zanText;
    private TextView tip;
    /**
     * True when the logged-in user follows this page. It is set from is_collect "1" in the detail
     * response and flipped by each tap in addZan.
     */
    private boolean isAttention;
    private TextView simp_descriptText;
    private ImageView backView;
    /**
     * Only one of info and venueInfo gets filled, matching startFrag. Both stay null until the
     * detail response arrives.
     */
    private MusicianInfo.Results info;
    private VenueInfo.Results venueInfo;
    private boolean flag = false;

    @Override
    protected void loadData() {
        // Needs ShowView to have run first, since id, startFrag and every view touched in the
        // responses are set there. Both tabs get the same id.
        actorFragment.mId = id;
        positionFragment.mId = id;
        performFragments.add(actorFragment);
        performFragments.add(positionFragment);
        if ("ActorFragment".equals(startFrag)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("music_id", id);
            // uid is added only when a user is logged in; anonymous requests carry only music_id.
            if (mApp.getLoginInfo()!=null) {
                map.put("uid", mApp.getLoginInfo().results.uid);
            }
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getMusicianDetail", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {


                    // Parses the whole body as MusicianInfo. A null results leaves the page as it
                    // is, with the progress view still visible. collect_num must be a numeric
                    // string, since it goes through Integer.parseInt.
                    info = new Gson().fromJson(s, MusicianInfo.class).results;
                    if (info != null) {
                    	
                        // A count above zero shows the follower strip and hides the tip, and zero
                        // does the reverse. For example, collect_num "0" hides guanzhuShow and
                        // shows tip.
                        if (Integer.parseInt(info.collect_num) > 0) {
                            guanzhuShow.setVisibility(View.VISIBLE);
                        } else {
                            guanzhuShow.setVisibility(View.GONE);
                        }
                        if (Integer.parseInt(info.collect_num) == 0) {
                            tip.setVisibility(View.VISIBLE);
                        } else {
                            tip.setVisibility(View.INVISIBLE);
                        }
                        nameText.setText(info.musician_name);
                        SimpleImageRequest.setBackImage(mQueue, info.front_pic_path, backView);
                        simp_descriptText.setText(info.simp_descript);
                        /**加载已经关注的人**/
                        zanText.setText(info.collect_num + "人关注");
                        // Avatars are fetched only after the detail arrives, so they never load
                        // when the detail has no results.
                        getCollectUserList();
                        // is_collect "1" marks the user as already following. Any other value
                        // leaves isAttention as it was, which is false on first load.
                        if (info.is_collect.equals("1")) {
                            isAttention = true;
                        }

                        // Local copy of the count that addZan increments and decrements, so the
                        // shown number changes without a new request.
                        info_collect_num = Integer.parseInt(info.collect_num);
                        progress.setVisibility(View.GONE);
                    }
                }
            }, map);
            mQueue.add(stringRequest);
        } else if ("PositionFragment".equals(startFrag)) {
            // Venue pages switch both tabs to the "venues_id" key; musician pages keep the
            // fragments' own default.
            actorFragment.mIdKey = positionFragment.mIdKey = "venues_id";
            Map<String, String> map = new HashMap<String, String>();
            map.put("venue_id", id);
            if (mApp.getLoginInfo()!=null) {
                map.put("uid", mApp.getLoginInfo().results.uid);
            }
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/venueDetails", new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    venueInfo = new Gson().fromJson(s, VenueInfo.class).results;
                    // Same handling as the musician branch, using the venue fields and adding an
                    // address line.
                    if (venueInfo == null) return;
                    if (Integer.parseInt(venueInfo.collect_num) > 0) {
                        guanzhuShow.setVisibility(View.VISIBLE);
                    } else {
                        guanzhuShow.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(venueInfo.collect_num) == 0) {
                        tip.setVisibility(View.VISIBLE);
                    } else {

                        tip.setVisibility(View.INVISIBLE);
                    }
                    getCollectUserList();
                    nameText.setText(venueInfo.venues_name);
                    SimpleImageRequest.setBackImage(mQueue, venueInfo.cover_pic_id_path, backView);
                    simp_descriptText.setText(venueInfo.simp_descript);
                    zanText.setText(venueInfo.collect_num + "人关注");
                    addressText.setText(" 场馆:" + venueInfo.address);
                    if (venueInfo.is_collect.equals("1")) {
                        isAttention = true;
                    }
                    // Venue counterpart of info_collect_num, kept for addZan.
                    venue_collect_num = Integer.parseInt(venueInfo.collect_num);
                    progress.setVisibility(View.GONE);
                }
            }, map);
            mQueue.add(stringRequest);
        }
    }

    /**
     * Followers from the first page of getCollectUserList; addZan uses its size as the starting
     * count of filled slots. It stays null until that response arrives.
     */
    private List<CollectUserListInfo.Results.Dataset> listInfo;

    /**
     * 获取关注列表
     */
    private void getCollectUserList() {
        // Asks for page 1 with at most six followers, matching the six slots in listImages. type
        // is "2" for venues and "1" for musicians, and is left out for any other startFrag.
        // Nothing is sent when id is null.
        Map<String, String> map = new HashMap<String, String>();
        if (id != null) {
            map.put("aim_id", id);
            if ("PositionFragment".equals(startFrag)) {
                map.put("type", "2");
            } else if ("ActorFragment".equals(startFrag)) {
                map.put("type", "1");
            }
            map.put("relevance_type", "1");
            map.put("p", "1");
            map.put("page_size", "6");
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Collect/getCollectUserList", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    listInfo = new Gson().fromJson(s, CollectUserListInfo.class).results.dataset;
                    if (listInfo != null) {
                        // Fills only as many slots as both lists allow. With 4 followers, slots 0
                        // to 3 are set and slots 4 and 5 keep their layout image; with 6 or more,
                        // all six are set. An empty head_pic_id gets the default role icon instead
                        // of a request.
                        if (listInfo.size() >= listImages.size()) {
                            for (int i = 0; i < listImages.size(); i++) {
                                if ("".equals(listInfo.get(i).head_pic_id)) {
                                    listImages.get(i).setImageResource(R.drawable.default_role_icon);
                                } else {
                                    SimpleImageRequest.setCacheBackImage(mQueue, listInfo.get(i).head_pic_id, listImages.get(i));
                                }
                            }
                        } else {
                            for (int i = 0; i < listInfo.size(); i++) {
                                if ("".equals(listInfo.get(i).head_pic_id)) {
                                    listImages.get(i).setImageResource(R.drawable.default_role_icon);
                                } else {
                                    SimpleImageRequest.setCacheBackImage(mQueue, listInfo.get(i).head_pic_id, listImages.get(i));
                                }
                            }
                        }
                    }
                }
            }, map);
            mQueue.add(stringRequest);
        }
    }

    @Override
    protected void ShowView() {

        // The extras are read before anything else because the layout branches, the title and the
        // requests all depend on them.
        startFrag = getIntent().getStringExtra("startFrag");
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_actor_index);

        //=====初始化tab和viewPager
        progress=findViewById(R.id.progress);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPageTabs = (PagerTab) findViewById(R.id.tabs);
        // Tab titles come from perform_tab_names, and its length is the page count, so it must not
        // have more entries than the two in performFragments.
        mAdapter = new MainPagerAdapter(getSupportFragmentManager(), R.array.perform_tab_names);
        mPager.setAdapter(mAdapter);
        mPageTabs.setViewPager(mPager);
        mPageTabs.setOnPageChangeListener(new MyOnPageChangeListener());


        /*****关注**********/
        LinearLayout positionShow = (LinearLayout) findViewById(R.id.position_show);
        guanzhuShow = (LinearLayout) findViewById(R.id.guanzhu);
        // Added in order, so list index i is the slot guanzhu0 to guanzhu5 with the same number.
        listImages.add((CircleImageView1) findViewById(R.id.guanzhu0));
        listImages.add((CircleImageView1) findViewById(R.id.guanzhu1));
        listImages.add((CircleImageView1) findViewById(R.id.guanzhu2));
        listImages.add((CircleImageView1) findViewById(R.id.guanzhu3));
        listImages.add((CircleImageView1) findViewById(R.id.guanzhu4));
        listImages.add((CircleImageView1) findViewById(R.id.guanzhu5));
        // The venue address row is shown only on venue pages.
        if ("ActorFragment".equals(startFrag)) {
            positionShow.setVisibility(View.GONE);
        } else if ("PositionFragment".equals(startFrag)) {
            positionShow.setVisibility(View.VISIBLE);
        }
        addZanIma = (ImageView) findViewById(R.id.addzan);
        // Both the icon and the count view toggle following through onClick.
        addZanIma.setOnClickListener(this);
        zanNums = (TextView) findViewById(R.id.good);
        zanNums.setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.name);
        addressText = (TextView) findViewById(R.id.address);
        simp_descriptText = (TextView) findViewById(R.id.simp_descript);
        zanText = (TextView) findViewById(R.id.zan_nums);
        tip = (TextView) findViewById(R.id.tip);
        backView = (ImageView) findViewById(R.id.back);
        findViewById(R.id.know_more).setOnClickListener(this);

    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        // The title follows the page kind; any other startFrag leaves it unchanged.
        if ("ActorFragment".equals(startFrag)) {
            mTitle.setText("艺人主页");
        } else if ("PositionFragment".equals(startFrag)) {
            mTitle.setText("场馆详情");

        }
        mRightBtn.setVisibility(View.INVISIBLE);

    }

    private MainPagerAdapter mAdapter;

    @Override
    public void onItemClick(AdapterView<?> adapterViewR, View view, int position, long id) {
        // Opens CategoryDetailActivity with no extras, whichever item was clicked.
        UIUtils.startActivity(this, new Intent(this, CategoryDetailActivity.class));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // There is no break here: a tap on addzan falls through to good, so both views run
            // addZan.
            case R.id.addzan:

            case R.id.good:
                addZan(v);

                break;
            case R.id.more:

                // The fans list gets the same aim_id and the same type codes as
                // getCollectUserList: 1 for musicians and 2 for venues.
                Intent intent = new Intent(activity, FansListActivity.class);
                intent.putExtra("aim_id", id);
                if ("ActorFragment".equals(startFrag)) {
                    intent.putExtra("type", "1");
                }
                if ("PositionFragment".equals(startFrag)) {
                    intent.putExtra("type", "2");
                }
                UIUtils.startActivity(activity, intent);

                break;
            // This reads info or venueInfo, so it needs the detail response to have arrived first.
            case R.id.know_more:
                // intent is the variable declared in the more case. It is in scope for the whole
                // switch but must be assigned again here.
                intent = new Intent(activity, ActorDetailActivity.class);
                if ("ActorFragment".equals(startFrag)) {
                    intent.putExtra("descript", info.descript);
                } else if ("PositionFragment".equals(startFrag)) {

                    intent.putExtra("descript", venueInfo.descript);
                }
                UIUtils.startActivity(activity, intent);
                break;
        }

    }

    /**
     * size counts filled avatar slots during a toggle and is reset from listInfo on each addZan
     * call. The two counters hold the shown follower count for a musician page or a venue page.
     */
    int size = 0;
    int info_collect_num = 0;
    int venue_collect_num = 0;

    private void addZan(View v) {
        // Finds the count text by its position in the layout: the third child of the tapped view's
        // grandparent must be a ViewGroup whose first child is that TextView.
        TextView textView = (TextView) ((ViewGroup) ((ViewGroup) v.getParent().getParent()).getChildAt(2)).getChildAt(0);
        CircleImageView1 tag = (CircleImageView1) v.getTag();
        // When the follower list never arrived, size keeps its value from the previous toggle,
        // starting at 0.
        if (listInfo != null) {
            size = listInfo.size();
        }
        // Logged-out users only get a login prompt; no state and no count changes.
        if (mApp.getLoginInfo()!=null) {
            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
            View view = View.inflate(activity, R.layout.toast_back, null);
            TextView tv = (TextView) view.findViewById(R.id.message);
            // Following: size grows by one, and showTop runs on the new value before any slot is
            // touched.
            if (!isAttention) {
                size++;
                isAttention = !isAttention;
                tv.setText("已添加关注");
                showTop();
                if ("ActorFragment".equals(startFrag)) {
                    info_collect_num++;
                    textView.setText(info_collect_num + "人关注");
                    UIUtils.addCollect(mQueue, mApp.getLoginInfo().results.uid, id, "1", "1");
                    // Which slot gets the user's avatar depends on the state at load time. With
                    // is_collect "1" the first tap unfollows, so this runs on a later tap: 3
                    // fetched followers give size 4 and slot 2, the one the unfollow hid. With
                    // is_collect "0", 3 followers give size 4 and slot 3, the next free one. A
                    // size above 6 means no slot is free.
                    if (size - 2 >= 0 && info.is_collect.equals("1")) {
                        listImages.get(size - 2).setVisibility(View.VISIBLE);
                        SimpleImageRequest.setCacheBackImage(mQueue, mApp.getLoginInfo().results.head_pic, listImages.get(size - 2));
                    }
                    if (size <= 6 && info.is_collect.equals("0")) {
                        listImages.get(size-1).setVisibility(View.VISIBLE);
                        SimpleImageRequest.setCacheBackImage(mQueue, mApp.getLoginInfo().results.head_pic, listImages.get(size - 1));
                    }

                }
                // Same slot rules as the musician branch, using the venue counter and type "2".
                if ("PositionFragment".equals(startFrag)) {
                    venue_collect_num++;
                    textView.setText(venue_collect_num + "人关注");
                    UIUtils.addCollect(mQueue, mApp.getLoginInfo().results.uid, id, "2", "1");
                    if (size - 2 >= 0 && venueInfo.is_collect.equals("1")) {
                        listImages.get(size -2).setVisibility(View.VISIBLE);
                        SimpleImageRequest.setCacheBackImage(mQueue, mApp.getLoginInfo().results.head_pic, listImages.get(size - 2));
                    }
                    if (size <= 6 && venueInfo.is_collect.equals("0")) {
                        listImages.get(size - 1).setVisibility(View.VISIBLE);
                        SimpleImageRequest.setCacheBackImage(mQueue, mApp.getLoginInfo().results.head_pic, listImages.get(size - 1));
                    }
                }
            } else {
                // Unfollowing: size drops by one. With is_collect "1", 3 fetched followers give
                // size 2, so slot 2 is hidden. With no followers fetched, size is -1 and no slot
                // changes.
                size--;
                isAttention = !isAttention;
                tv.setText("已取消关注");
                showTop();
                if ("ActorFragment".equals(startFrag)) {
                    info_collect_num--;
                    textView.setText(info_collect_num + "人关注");
                    UIUtils.cancleCollect(mQueue, mApp.getLoginInfo().results.uid, id, "1", "1");
                    if (size >= 0 && info.is_collect.equals("1")) {
                        listImages.get(size).setVisibility(View.INVISIBLE);
                    }
                    // With is_collect "0" the slot index is the decremented follower count, e.g. 4
                    // becomes 3 and slot 3 is hidden. From six followers on, no slot held the user.
                    if (info_collect_num < listImages.size() && info.is_collect.equals("0")) {
                        listImages.get(info_collect_num).setVisibility(View.INVISIBLE);
                    }

                }

                // Venue counterpart of the unfollow branch, using venue_collect_num and type "2".
                if ("PositionFragment".equals(startFrag)) {
                    venue_collect_num--;
                    textView.setText(venue_collect_num + "人关注");
                    UIUtils.cancleCollect(mQueue, mApp.getLoginInfo().results.uid, id, "2", "1");
                    if (size >= 0 && venueInfo.is_collect.equals("1")) {
                        listImages.get(size).setVisibility(View.INVISIBLE);
                    }
                    if (venue_collect_num < listImages.size() && venueInfo.is_collect.equals("0")) {
                        listImages.get(venue_collect_num).setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The custom toast, with the follow or unfollow message set above, shows near the top,
            // offset 100 pixels down.
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses size as just updated by addZan: above zero shows the avatar strip and hides the tip,
     * otherwise the reverse.
     */
    private void showTop() {
        if (size > 0) {
            guanzhuShow.setVisibility(View.VISIBLE);
            tip.setVisibility(View.INVISIBLE);
        } else {
            guanzhuShow.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves the two tab fragments from performFragments by position, with titles taken from the
     * string array resource passed in at construction.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private String[] mTabTitle;

        public MainPagerAdapter(FragmentManager fm, int tabNames) {
            super(fm);
            this.mTabTitle = UIUtils.getStringArray(activity, tabNames);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            return performFragments.get(position);
        }
    }

    /**
     * All three callbacks are empty, so switching tabs does nothing beyond what the pager itself
     * does.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {

        }

        @Override
        public void onPageScrolled(int index, float offset, int offsetPx) {

        }

        @Override
        public void onPageSelected(int index) {

        }
    }
}
