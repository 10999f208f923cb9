/*
 * Shows one trendsetter's detail to a logged-in user and lets them like, follow and share it. Each
 * onResume reads the id extra and posts a detail request. Its response fills the views, stores the
 * parsed Results as the tag of the share, like and right buttons, and sets the like and follow
 * flags from is_zan and is_collects. onClick reads that tag back, updates the counter or icon
 * locally, shows a custom toast and reports the change through UIUtils.addCollect or
 * cancleCollect. Without a login the activity shows a message and closes.
 */
package cn.calvavo.ui.activitys;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.TrendsetterDetailInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChaorenDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private CircleImageView1 photoImg;
    private TextView titleText;
    private TextView addzanText;
    private WebView webView;
    private View share;
    private View progress;
    /**
     * Taken from the launching intent's id extra, as put by the list screen.
     */
    private String id=null;
    /**
     * Liked state; set from is_zan in each detail response and flipped on every like tap.
     */
    private boolean isAttention = false;
    /**
     * Followed state; set from is_collects in each response and flipped on every tap of the right
     * button, which also swaps its icon.
     */
    private boolean isguanzhu = false;
    
    /**
     * Left empty because loading happens in onResume, so the detail is requested again each time
     * the screen returns to the foreground.
     */
    @Override
    protected void loadData() {
    }
    @Override
    protected void onResume() {
        super.onResume ();
        getData ();
    }

    /**
     * Sends a request only when a user is logged in and an id extra is present; with a login but
     * no id nothing is sent and the spinner stays visible.
     */
    private void getData() {
        if (mApp.getLoginInfo ()!=null){
            id = getIntent ().getStringExtra ("id");
            if (id!=null){
                Map<String,String> map=new HashMap<> ();
                map.put ("id",id);
                if (mApp.getLoginInfo ()!=null){
                    map.put ("uid",mApp.getLoginInfo ().results.uid);
                }
                VolleyStringRequest stringRequest=new VolleyStringRequest (Request.Method.POST, Contants.BASE_URL + "Trendsetter/getDetail", new Response.Listener<String> (){
                    @Override
                    public void onResponse(String response) {
                        Gson gson=new Gson ();
                        TrendsetterDetailInfo detailInfo=gson.fromJson (response,TrendsetterDetailInfo.class);
                        TrendsetterDetailInfo.Results info=detailInfo.results;
                        // Logs the raw response after passing it through IOUtils.convert.
                        System.out.println ("Trendsetter/getDetail"+IOUtils.convert (response));
                        if (info!=null){
                            SimpleImageRequest.setCacheBackImage (mQueue,info.imgPath,back);
                            SimpleImageRequest.setSrcImage (mQueue,"http://www.ticketsite.example/Public/Mobile/images/logo33.jpg",photoImg);
                            titleText.setText(info.simp_descript);
                            // A zero colour and zero alpha make the web view transparent over the
                            // layout behind it.
                            webView.setBackgroundColor (0);
                            webView.getBackground().setAlpha(0);
                            // The description is HTML and is rendered with no base URL.
                            webView.loadDataWithBaseURL (null, info.descript,
                                    "text/html", "utf-8", null);
                            mTitle.setText(info.title);
                            // The share and like listeners are attached only once data has
                            // arrived, so those views can't be tapped before their tags hold the
                            // Results.
                            share.setOnClickListener (ChaorenDetailActivity.this);
                            addzanText.setOnClickListener(ChaorenDetailActivity.this);
                            share.setTag (info);
                            addzanText.setTag (info);
                            // zan_num is shown as received; the like handler later parses this
                            // text as an integer.
                            addzanText.setText(info.zan_num);
                            // The right button gets its tag only here, but its click listener is
                            // set earlier in initActionBar, so a tap before this does nothing.
                            mRightBtn.setTag (info);
                            if (info.is_zan.equals("1")){
                                isAttention=true;
                            }
                            if (info.is_collects.equals ("1")){
                                isguanzhu = true;
                                mRightBtn.setBackgroundResource(R.drawable.save_select);
                            }
                        }
                        progress.setVisibility (View.GONE);
                    }
                },map);
                mQueue.add (stringRequest);
            }
        }else {
            Toast.makeText (activity,"请先登录",Toast.LENGTH_SHORT).show ();
            finish ();
        }
    }

    @Override
    protected void ShowView() {
        setContentView (R.layout.activity_chaoren_detail);
        progress=findViewById (R.id.progress);
        back= (ImageView) findViewById(R.id.exrole);
        photoImg= (CircleImageView1) findViewById(R.id.photo);
        titleText= (TextView) findViewById(R.id.title);
        addzanText = (TextView) findViewById(R.id.addzan);
        share= findViewById(R.id.share);
        webView= (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick ();
        mRightBtn.setBackgroundResource (R.drawable.save_icon);
        mRightBtn.setOnClickListener (this);

    }

    @Override
    public void onClick(View v) {
        // Created on every click but only used by the right-button branch.
        Toast mToast = new Toast(activity);
        // Each clickable view carries the Results as its tag; for the right button it stays null
        // until the first response.
        TrendsetterDetailInfo.Results info= (TrendsetterDetailInfo.Results) v.getTag ();
        View view;
        switch (v.getId()) {
        case R.id.addzan:
            if (mApp.getLoginInfo()!=null){
                // The leading space written by the branches below is removed by trim before
                // parsing; for example " 6" parses to 6.
                int num= Integer.parseInt (addzanText.getText ().toString ().trim ());
                Toast toast=new Toast (activity);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                view = View.inflate(activity,
                        R.layout.toast_back, null);
                TextView tv = (TextView) view.findViewById(R.id.message);

                // If not yet liked, the count goes up and the like is reported; for example 5
                // becomes " 6". Otherwise the count goes down and the like is cancelled. Both
                // calls pass "2" as the last argument, where the follow calls pass "1".
                if(!isAttention){
                    addzanText.setText(" "+(++num));
                    // Local state changes at once, without waiting for the server's reply.
                    isAttention=isAttention?false:true;
                    tv.setText("添加点赞");
                    UIUtils.addCollect (mQueue,mApp.getLoginInfo ().results.uid,info.id,"3","2");
                }else{
                    addzanText.setText(" "+(--num));
                    isAttention=isAttention?false:true;
                    tv.setText("取消点赞");
                    UIUtils.cancleCollect (mQueue,mApp.getLoginInfo ().results.uid,info.id,"3","2");
                }
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
            break;
        case R.id.share:
            // info comes from the share view's tag, set to the same Results as the like view.
            showShare (info);
            break;
        case R.id.mRightBtn:
            if (mApp.getLoginInfo ()!=null){
                // Nothing to follow until the detail has arrived.
                if (info == null) break;
                mToast.setGravity (Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                view = View.inflate(activity,
                        R.layout.toast_back, null);
                TextView tv = (TextView) view.findViewById(R.id.message);
                if(!isguanzhu){
                    ((ImageView)v).setBackgroundResource(R.drawable.save_select);
                    isguanzhu = isguanzhu?false:true;
                    tv.setText("已添加关注");
                    UIUtils.addCollect (mQueue,mApp.getLoginInfo ().results.uid,info.id,"3","1");
                }else{
                    ((ImageView)v).setBackgroundResource(R.drawable.save);
                    isguanzhu =isguanzhu?false:true;
                    tv.setText("已取消关注");
                    UIUtils.cancleCollect (mQueue,mApp.getLoginInfo ().results.uid,info.id,"3","1");
                }
                mToast.setView(view);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.show();
            }else {
                Toast.makeText (activity,"请先登录",Toast.LENGTH_SHORT).show ();
            }
            break;
        }
    }
    /**
     * Builds a one-click share sheet from the loaded detail: the text is share_url followed
     * directly by simp_descript, with imgPath as the image and share_url as the link.
     */
    private void showShare(TrendsetterDetailInfo.Results info) {
        // The SDK is initialised on every share, before the sheet is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(info.title);
        // text是分享文本
        oks.setText(info.share_url+info.simp_descript);
        //分享网络图片
        oks.setImageUrl(info.imgPath);
        // 分享链接
        oks.setUrl(info.share_url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.ticketsite.example");
        // 启动分享GUI
        oks.show(this);
    }

}
