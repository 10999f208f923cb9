/*
 * Builds the home screen from several POST requests, each parsed with Gson in its listener and
 * written into its own view. initView inflates the layout and, when a connection exists, queues
 * the type-1 banner carousel, the activity list and the hot-performance list; initData queues the
 * type-2 banner image. Those four responses share the counter flag, and the progress view is
 * hidden when the fourth arrives. A scheduled executor, alive between onStart and onStop, advances
 * currentItem every five seconds and leaves the page change to mHandler. Header clicks go through
 * onClick to other screens, EventBus tab events, a banner-collapse animation or an interest filter
 * dialog.
 */
package cn.calvavo.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ClassifyNumInfo;
import cn.calvavo.bean.GuessYouLikePerformListInfo;
import cn.calvavo.bean.HotPerformInfo;
import cn.calvavo.bean.InterestClassifyInfo;
import cn.calvavo.bean.LunBoInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.ChaoRenActivity;
import cn.calvavo.ui.activitys.ChaorenDetailActivity;
import cn.calvavo.ui.activitys.EventListActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.NewEventSupportDetailActivity;
import cn.calvavo.ui.activitys.QiangTicketActivity;
import cn.calvavo.ui.activitys.SerachActivity;
import cn.calvavo.ui.activitys.SerchActivity;
import cn.calvavo.ui.activitys.SetLocationCity;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.GuessYouLikePerformListAdapter;
import cn.calvavo.ui.adapter.HomeEventAdapter;
import cn.calvavo.ui.adapter.HotPerformAdapter;
import cn.calvavo.ui.adapter.ZongcouAdapter;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.HotItemHolder;
import cn.calvavo.ui.view.FlowLayout;
import cn.calvavo.ui.view.MyListView;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.LocationUtil;
import cn.calvavo.utils.MediaUtils;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ViewPager mViewPaper;
    private List<ImageView> images;
    private int[] imageIds = new int[] { R.drawable.loc_ex_icon,
            R.drawable.ex_role, R.drawable.loc_ex_icon,
            R.drawable.ex_role};
    /**
     * Created in onStart and shut down and cleared in onStop, so the auto-scroll timer exists only
     * while the fragment is started.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private List<View> dots;
    private View newButton;
    // 记录当前的广告条目
    private int currentItem;
    private LunBoInfo lunBoInfo;
    private ImageView deleteRL;
    private ZongcouInfo zongcouInfo;
    private final int QIANG_PIAO_FLAG=10;
    private MyListView mListView;
    private ListView zongcouListView;
    private RequestQueue mQueue;
    private HomeEventAdapter homeEventAdapter;
    private ZongcouAdapter zongcouAdapter;
    private ViewPagerAdapter viewPagerAdapter;
    private RelativeLayout deleteRelativeLayout;
    private TextView locationText;
    private FlowLayout flowLayout;
    private Dialog diglog;
    private View progressBar;
    /**
     * Counts finished responses from the four page loads: both slide requests, the hot list and
     * the activity list. At 4 the progress view is hidden and the count goes back to 0, so a later
     * round can count again.
     */
    private int flag=0;
    private TextView confirmText;
    /**
     * Interest categories last returned by getInterestClassData. The chips toggle isSelect on
     * these same entries, and the confirm branch of onClick reads them to build the id list.
     */
    private List<InterestClassifyInfo.Results> classisfyListInfo;
    private List<String> mDatas = new ArrayList<String>();
    private MyListView listHot;
    private View progress;
    private View youLike;
    private GridView gridView;
    /**
     * Opens the performance detail for a hot-list row. It relies on the row view carrying its
     * HotPerformInfo.Results as tag, and sends that entry's id as target_id.
     */
    private AdapterView.OnItemClickListener hotPerform =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Intent intent = new Intent(activity,CategoryDetailActivity.class);
            intent.putExtra("target_id", ((HotPerformInfo.Results)view.getTag()).id);
            UIUtils.startActivity(activity,intent);
        }
    };

    /**
     * Opens the support detail for an overview row, passing the whole ZongcouInfo.Results taken
     * from the row's tag under the key "info".
     */
    private AdapterView.OnItemClickListener ZongcouOnItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ZongcouInfo.Results info = (ZongcouInfo.Results) view.getTag();
            Intent intent = new Intent(activity,NewEventSupportDetailActivity.class);
            intent.putExtra("info", info);
            UIUtils.startActivity(activity,intent);
        }
    };

    /**
     * Requests the type-2 slide and shows the stored city name with the 市 suffix appended; the
     * set_location branch of onClick later checks for that suffix before passing the name on.
     */
    @Override
    public void initData() {
        loadDeleteBannerPic();
        String cityName = LocationUtil.getCitytyName(activity);
        if (cityName != null) {
            locationText.setText(LocationUtil.getCitytyName(activity)+"市");
        }
    }

    /**
     * Reacts only when the fragment becomes visible. A logged-in user gets the guess-you-like
     * section shown and reloaded on every reveal; otherwise the section is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if(!hidden){
            if(((BaseActivity)activity).isLogin()){
                youLike.setVisibility(View.VISIBLE);
                getGuessYouLikeData();
            }else{
                youLike.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends uid and session_id from the login info. With no session_id the section is hidden and
     * nothing is queued; a response whose results are null leaves the grid's current adapter in
     * place.
     */
    private void getGuessYouLikeData() {
        Map<String, String> map = new HashMap<>();
        String uid = ((BaseActivity)activity).mApp.getLoginInfo().results.uid;
        map.put("uid", uid);
        map.put("session_id",((BaseActivity)activity).mApp.getLoginInfo().results.session_id);
        if(((BaseActivity)activity).mApp.getLoginInfo().results.session_id==null){
            youLike.setVisibility(View.GONE);
        }else {
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getGuessYouLikePerformList", new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    GuessYouLikePerformListInfo listInfo = gson.fromJson(s, GuessYouLikePerformListInfo.class);
                    final List<GuessYouLikePerformListInfo.Results> infoList = listInfo.results;
                    if (infoList != null) {
                        gridView.setAdapter(new GuessYouLikePerformListAdapter(infoList,activity));

                    }

                }
            }, map);
            mQueue.add(stringRequest);
        }
    }

    private void loadDeleteBannerPic() {
        String url = Contants.BASE_URL + "Other/getSlideList";
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                LunBoInfo slideInfo = gson.fromJson(s, LunBoInfo.class);
                // Only the first entry of the type-2 slide list is used, loaded as the image of
                // the collapsible banner view deleteRL.
                SimpleImageRequest.setCacheBackImage(mQueue, slideInfo.results.get(0).imgPath, deleteRL);
                flag += 1;
                if(flag==4){
                    progress.setVisibility(View.GONE);
                    flag=0;
                }
            }
        }, map);

        mQueue.add(stringRequest);

    }

    /**
     * Builds the carousel. Each type-1 slide becomes an ImageView in a fresh images list, with a
     * tap handler chosen by its target_type, and the pager adapter reads that list for its pages.
     */
    private void loadLunboPic() {
        //获取banner的url
        String url = Contants.BASE_URL + "Other/getSlideList";
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                lunBoInfo = gson.fromJson(s, LunBoInfo.class);
                // A new list replaces the previous one on every response, so the pager holds only
                // the slides of the latest response.
                images = new ArrayList<ImageView>();

                //遍历营销banner的获得链接加载图片
                for (final LunBoInfo.Results rs : lunBoInfo.results){

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(params);
                    images.add(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // Routing by target_type: "1" and "3" open CategoryDetailActivity with
                           // target_id, "2" opens NewEventSupportDetailActivity with activity_id,
                           // and "4" opens ChaorenDetailActivity with id. Any other value makes
                           // the tap do nothing.
                           if("1".equals(rs.target_type)){
                               Intent intent = new Intent(activity, CategoryDetailActivity.class);
                               intent.putExtra("target_id", rs.target_id);
                               UIUtils.startActivity(activity,intent);
                           //活动
                           }else if("2".equals(rs.target_type)){
                               Intent intent = new Intent(activity, NewEventSupportDetailActivity.class);
                               intent.putExtra("activity_id",rs.target_id);
                               UIUtils.startActivity(activity,intent);
                           }else if("3".equals(rs.target_type)){
                               Intent intent = new Intent(activity, CategoryDetailActivity.class);
                               intent.putExtra("target_id", rs.target_id);
                               UIUtils.startActivity(activity,intent);
                             //达人
                           }else if("4".equals(rs.target_type)){
                               Intent intent = new Intent(activity,ChaorenDetailActivity.class);
                               intent.putExtra("id",rs.target_id);
                               UIUtils.startActivity(activity,intent);

                           }
                         }
                    });
                    //加载banner url
                    SimpleImageRequest.setCacheBackImage(mQueue,rs.imgPath, imageView);

                    // Setting the adapter again after each added image makes the pager re-read
                    // getCount, which returns images.size() at that moment.
                    mViewPaper.setAdapter(viewPagerAdapter);
                }
                // The carousel response counts toward flag once, however many slides it held.
                flag += 1;
                if (flag==4){
                    progress.setVisibility(View.GONE);
                    flag=0;
                }

            }
        }, map);
        // Created before the request is queued, so the listener above, which runs only when the
        // response arrives, finds it set.
        viewPagerAdapter = new ViewPagerAdapter();

        mQueue.add(stringRequest);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Takes the request queue from HomeActivity, so this fragment only works when hosted by
        // that activity.
        mQueue = ((HomeActivity)activity).mQueue;
        View view = inflater.inflate(R.layout.fragment_home, null);
        progress = view.findViewById(R.id.progressbar);
        youLike = view.findViewById(R.id.youLike);
        locationText = (TextView) view.findViewById(R.id.set_location);
        // Without a connection only the progress view, youLike and the city text are looked up and
        // no request is sent; every other view field stays null.
        if(!NetworkUtil.isConnect(activity)){
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        }else{

            // Both requests are queued before mListView, zongcouListView and their adapters are
            // assigned below; their listeners touch those fields only when the responses arrive.
            loadLunboPic();
            onLoadEvent();


            mListView = (MyListView) view.findViewById(R.id.list_item_new);
            //活动总揽
            zongcouListView=(ListView)view.findViewById(R.id.zongcou);



            deleteRL = (ImageView) view.findViewById(R.id.delete_image);
            deleteRelativeLayout = (RelativeLayout) view.findViewById(R.id.delete_rl);

            view.findViewById(R.id.qiang).setOnClickListener(this);
            view.findViewById(R.id.sou).setOnClickListener(this);
            view.findViewById(R.id.caoren).setOnClickListener(this);
            view.findViewById(R.id.new_act).setOnClickListener(this);
            view.findViewById(R.id.more).setOnClickListener(this);
            view.findViewById(R.id.search).setOnClickListener(this);
            view.findViewById(R.id.filter).setOnClickListener(this);

            locationText.setOnClickListener(this);

            mDatas.add(0, "0");
            mDatas.add(1, "1");
            //活动一览
            mListView.setOnItemClickListener(this);
            // Both adapters are built over eventList and zongcouList, which onLoadEvent clears and
            // refills before calling notifyDataSetChanged.
            homeEventAdapter=new HomeEventAdapter(eventList,activity);
            //活动总揽
            zongcouAdapter=new ZongcouAdapter(zongcouList,activity);
            zongcouListView.setOnItemClickListener(ZongcouOnItemClickListener);




            listHot = (MyListView) view.findViewById(R.id.list_item_hot);
            //热门演出
            loadHot();
            listHot.setOnItemClickListener(hotPerform);

            view.findViewById(R.id.delete).setOnClickListener(this);
            newButton = view.findViewById(R.id.move);

            //初始化 viewpager
            mViewPaper = (ViewPager)view.findViewById(R.id.vp);


            // Only installs the page-change listener; the pages themselves come from
            // loadLunboPic's response.
            onLoadLunbo(view);
            View ll = view.findViewById(R.id.ll_home);
            // Makes the root layout focusable in touch mode and requests focus for it, so focus
            // starts on the layout rather than on one of its child views.
            ll.setFocusable(true);
            ll.setFocusableInTouchMode(true);

            ll.requestFocus();



            // Filled later by the response in getGuessYouLikeData, which onHiddenChanged triggers.
            gridView = (GridView) view.findViewById(R.id.gridview);


        }
        return view;
    }

    /**
     * Last of the three media steps: onPause pauses, onStop stops, and this releases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭并释放资源
        MediaUtils.release();
    }

    /**
     * Posts an empty city_id and shows the whole returned list in listHot through a new
     * HotPerformAdapter; the response also counts toward flag.
     */
    private void loadHot() {

        String url = Contants.BASE_URL + "Perform/getIndexHotPerformList";
        Map<String, String>  map = new HashMap<>();
        map.put("city_id", "");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                HotPerformInfo hotPerformInfo = gson.fromJson(s, HotPerformInfo.class);
                List<HotPerformInfo.Results> listInfo = hotPerformInfo.results;
                listHot.setAdapter(new HotPerformAdapter(listInfo, activity));
                flag += 1;
                if (flag==4){
                    progress.setVisibility(View.GONE);
                    flag=0;
                }
            }
        }, map);
        mQueue.add(stringRequest);

    }

   /**
    * Shared with the adapters created in initView; onLoadEvent rewrites their contents on each
    * response.
    */
   private List<ZongcouInfo.Results> zongcouList=new ArrayList<>();
    private List<ZongcouInfo.Results> eventList=new ArrayList<>();
    /**
     * Fetches one activity list and splits it between the overview list and the event list. The
     * parsed response stays in zongcouInfo, which the more button hands to EventListActivity.
     */
    private void onLoadEvent() {
        //活动总揽接口
        String url = Contants.BASE_URL + "Activity/getActivityListone";
        Map<String, String> map = new HashMap<>();
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                         @Override
                         public void onResponse(String s) {
                             Gson gson = new Gson();
                             zongcouInfo = gson.fromJson(s, ZongcouInfo.class);
                             List<ZongcouInfo.Results> zongcouInfoList = zongcouInfo.results;
                             if (zongcouInfoList != null) {
                                 // The lists hold the latest response only (the fragment outlives a reopened app).
                                 zongcouList.clear();
                                 eventList.clear();
                                 for (ZongcouInfo.Results rs : zongcouInfoList) {
                                     // Splits results by pro_type: "0" goes to zongcouList, "1" to
                                     // eventList, other values are dropped.
                                     if (rs.pro_type.equals("0")) {
                                         zongcouList.add(rs);
                                     }else if(rs.pro_type.equals("1")) {
                                         eventList.add(rs);
                                     }
                                 }
                                 mListView.setAdapter(homeEventAdapter);
                                 //通知更新
                                 homeEventAdapter.notifyDataSetChanged();
                                 //活动总揽加载
                                 zongcouListView.setAdapter(zongcouAdapter);
                                 zongcouAdapter.notifyDataSetChanged();
                             }
                             // Counted even when results are null, so such a response still lets
                             // the progress view close.
                             flag += 1;
                             if (flag == 4) {
                                 progress.setVisibility(View.GONE);
                                 flag = 0;
                             }
                         }
                     }, map);
        mQueue.add(stringRequest);
    }


    /**
     * String list adapter whose rows are drawn by a new HotItemHolder built from getContext() on
     * each getHolder call.
     */
    class HotItemAdapt extends BaseListViewAdapter<String>{
        public HotItemAdapt(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new HotItemHolder(getContext());
        }
    }

    /**
     * Stores the page the user lands on in currentItem, so the next automatic step continues from
     * a swiped-to page instead of jumping back to the old index.
     */
    private void onLoadLunbo(View rootView){
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A new executor is made on each start because onStop shuts the previous one down. The first
     * advance comes 5 seconds after start, and each later one 5 seconds after the previous run
     * ends.
     */
    @Override
    public void onStart() {
        super.onStart();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //设置一个定时器 自动滚动广告条
        scheduledExecutorService.scheduleWithFixedDelay(
                new ViewPageTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * HomeActivity.data holds a city text set outside this fragment. It is shown once and then
     * cleared, so a later resume keeps whatever the label already shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((HomeActivity)getActivity()).data != null) {
            locationText.setText(((HomeActivity) getActivity()).data);
            ((HomeActivity)getActivity()).data = null;
        }
    }

    /**
     * After shutdown no further ViewPageTask runs are started; clearing the field leaves onStart
     * to build a fresh executor.
     */
    @Override
    public void onStop() {
        super.onStop();
        //关闭并且释放资源
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        MediaUtils.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaUtils.pause();
    }

    /**
     * Handles every view that registered this fragment as listener, including the filter dialog's
     * confirm text. Only new_act sets event, which is posted after the switch; search posts its
     * own ChangeTabEvent directly.
     */
    @Override
    public void onClick(View v) {
        ChangeTabEvent event = null;
        switch (v.getId()) {
            //更多
            case R.id.more:
                //活动总列表参数
                Intent intent = new Intent(activity,EventListActivity.class);
                intent.putExtra("listInfo",zongcouInfo);
                UIUtils.startActivity(activity, intent);
                break;
            case R.id.confirm:
                // Joins the selected ids with the three-character separator "#&#" and then drops
                // the trailing one: ids 3 and 7 give "3#&#7#&#", sent as "3#&#7".
                StringBuilder stringBuilder = new StringBuilder();
                for (InterestClassifyInfo.Results info : classisfyListInfo) {
                    if (info.isSelect) {
                        stringBuilder.append(info.interest_classify_id + "#&#");
                    }
                }
                // With nothing selected the builder stays empty and no request is sent, but the
                // dialog is still dismissed below.
                if (stringBuilder.toString().length() != 0) {
                    String interest_classify_ids = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 3);
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", ((BaseActivity)activity).mApp.getLoginInfo().results.uid);
                    map.put("interest_classify_ids", interest_classify_ids);
                    VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "InterestClassify/setUserInterestClassify", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            System.out.println("setUserInterestClassify == " + IOUtils.convert(s));
                        }
                    }, map);
                    mQueue.add(stringRequest);
                }
                if (diglog.isShowing()) {
                    diglog.dismiss();
                }
                break;
            // Starts the search screen from the fragment with request code 98 and posts
            // ChangeTabEvent(1, 0) at once, without waiting for a result.
            case R.id.search:
                Intent searchIntent = new Intent(activity, SerachActivity.class);
                searchIntent.putExtra("startFrag", "startFrag");
                startActivityForResult(searchIntent, 98);

                EventBus.getDefault().post(new ChangeTabEvent(1, 0));
                break;
            case R.id.set_location:
                Intent locationIntent = new Intent(activity, SetLocationCity.class);
                String cityName = locationText.getText().toString().trim();
                // Only a label ending in 市, the form initData writes, is passed on. The activity
                // starts the picker, so the result for request code 22 goes to the activity, not
                // this fragment.
                if (cityName != null && cityName.endsWith("市")) {
                    locationIntent.putExtra("cityName", cityName);
                }
                activity.startActivityForResult(locationIntent, 22);
                break;
            case R.id.filter:
                // Each tap builds a new dialog and rebinds progressBar, flowLayout and confirmText
                // to it. The minimum count is fetched first, and only a non-null count goes on to
                // load the categories.
                diglog = new Dialog(activity, R.style.dialog_style);
                diglog.setContentView(R.layout.activity_filter);
                progressBar = diglog.findViewById(R.id.progress);
                flowLayout = (FlowLayout) diglog.findViewById(R.id.flowlayout);
                confirmText = (TextView) diglog.findViewById(R.id.confirm);
                final TextView ClassFlySum = (TextView) diglog.findViewById(R.id.ClassFlySum);
                confirmText.setOnClickListener(this);
                diglog.show();
                Map<String, String>mp = new HashMap<>();
                VolleyStringRequest request = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL+"InterestClassify/getClassifyNum", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        ClassifyNumInfo classifyNumInfo = gson.fromJson(s, ClassifyNumInfo.class);
                        String num = classifyNumInfo.results;
                        if (num != null) {
                            ClassFlySum.setText("请至少选择" + num + "个你感兴趣的分类");
                            getInterestClassData(num);
                        }
                    }
                }, mp);
                mQueue.add(request);
                break;
            // Started from the fragment with QIANG_PIAO_FLAG, 10, as request code.
            case R.id.qiang:
                Intent qiangIntent = new Intent(activity,QiangTicketActivity.class);
                startActivityForResult(qiangIntent,QIANG_PIAO_FLAG);
                break;
            case R.id.sou:
                UIUtils.startActivity(activity, new Intent(activity, SerchActivity.class));
                break;
            case R.id.caoren:
                UIUtils.startActivity(activity,new Intent(activity,ChaoRenActivity.class));
                break;
            // The only case that sets event, so ChangeTabEvent(0, 2) is posted after the switch
            // while the ticket screen opens.
            case R.id.new_act:
                event = new ChangeTabEvent(0, 2);
                Intent newActIntent = new Intent(activity, QiangTicketActivity.class);
                newActIntent.putExtra("startFrag", getClass().getSimpleName());
                UIUtils.startActivity(activity, newActIntent);
                break;
            case R.id.delete:
                // Slides newButton up by the banner row's height plus 10 dp over one second: a 150
                // px row with 10 dp at 30 px gives 180 px. When the slide ends the row is hidden
                // and the button goes back to translation 0 in a zero-length animation, so its
                // final place comes from the layout without the row.
                final int moveHight = deleteRelativeLayout.getHeight() + UIUtils.dip2px(activity, 10);
                ObjectAnimator anima = ObjectAnimator.ofFloat(newButton, "translationY", 0, -moveHight);
                anima.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deleteRelativeLayout.setVisibility(View.GONE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(newButton, "translationY", -moveHight, 0);
                        animator.setDuration(0).start();
                    }
                });
                anima.setDuration(1000).start();
                break;
        }
        if (event != null)
            EventBus.getDefault().post(event);
    }
    /**
     * Needs a logged-in user: without login info it shows a toast and hides the dialog's progress
     * view. Otherwise it stores the returned categories in classisfyListInfo and draws them as
     * chips against the minimum num.
     */
    private void getInterestClassData(final String num) {
        if (((BaseActivity)activity).mApp.getLoginInfo() == null) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else {
            Map<String, String> map = new HashMap<>();
            String uid = ((BaseActivity)activity).mApp.getLoginInfo().results.uid;
            map.put("uid", uid);
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "InterestClassify/getList", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    InterestClassifyInfo interestClassifyInfo = gson.fromJson(s, InterestClassifyInfo.class);
                    classisfyListInfo = interestClassifyInfo.results;
                    if (classisfyListInfo != null) {
                        initChildViews(classisfyListInfo, num);
                    }
                }
            }, map);
            mQueue.add(stringRequest);
        }
    }
    /**
     * Adds one TextView chip per category to the dialog's flowLayout with 5 px margins, all
     * starting unselected in grey. The progress view is hidden inside the loop, so it goes once
     * the first chip is added, and an empty list leaves it showing.
     */
    private void initChildViews(final List<InterestClassifyInfo.Results> listInfo, final String nums) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        for (int i = 0; i < listInfo.size(); i++) {
            TextView view = new TextView(activity);
            final InterestClassifyInfo.Results info = listInfo.get(i);
            view.setText(info.interest_classify_name);
            view.setId(R.id.join);
            // A view keeps one click listener, so the toggle listener set on the next line
            // replaces this one.
            view.setOnClickListener(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.isSelect = !info.isSelect;
                    if (!info.isSelect) {
                        ((TextView) v).setTextColor(0xffafafaf);
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back));
                    } else {
                        ((TextView) v).setTextColor(Color.RED);
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back_select));
                    }
                    // Recounts every selected chip after each tap and enables confirm once the
                    // count reaches the minimum: with nums "3", the third selection enables it and
                    // deselecting any one disables it again.
                    int num = 0;
                    for (InterestClassifyInfo.Results info : listInfo) {
                        if (info.isSelect) {
                            num++;
                        }
                    }
                    if (num >= Integer.parseInt(nums)) {
                        confirmText.setEnabled(true);
                        confirmText.setTextColor(Color.RED);
                        confirmText.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back_select));
                    } else {
                        confirmText.setEnabled(false);
                        confirmText.setTextColor(0xffafafaf);
                        confirmText.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back));
                    }
                }
            });
            view.setTextColor(0xffafafaf);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_back));
            flowLayout.addView(view, lp);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Serves mListView. Like the overview rows, it expects the row's tag to be a
     * ZongcouInfo.Results and passes it as "info".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIUtils.startActivity(activity, new Intent(activity, NewEventSupportDetailActivity.class).putExtra("info", (ZongcouInfo.Results) view.getTag()));
    }

//--------------------------->内部类---------------------------<
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * The adapter is attached only inside loadLunboPic's response, after images has been
         * assigned there.
         */
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page's ImageView. If images was replaced by a shorter list, position can
         * fall outside it and the IndexOutOfBoundsException is swallowed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try{
                container.removeView(images.get(position));
            }catch(IndexOutOfBoundsException e){
                //Nothing can do
            }
        }

        /**
         * The ImageView itself is returned as the page key, which is why isViewFromObject compares
         * by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * 所谓轮播 只是需要切换图片 图片也需要加载
     */
    private class ViewPageTask implements Runnable {
        @Override
        public void run() {
            // Advances the banner index modulo the number of loaded banners: from the last it
            // wraps to 0. It runs on the executor thread, so it only updates the index and leaves
            // the page change to mHandler.
            currentItem = (currentItem + 1) % images.size();
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * fragment, so setCurrentItem runs there and not on the executor thread. The null check
     * matters because mViewPaper is never assigned when initView ran without a connection.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mViewPaper != null) {
                mViewPaper.setCurrentItem(currentItem);
            }
        }

    };

}
