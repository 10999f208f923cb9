/*
 * Detail tab of the category screen. initData takes target_id from CategoryDetailActivity and
 * posts it as perform_id to Perform/getPerformDetail on the activity's request queue. The
 * ticket-notice and description TextViews are filled from the parsed results. Those results are
 * kept in info, which the open_detail click passes to NetworkActivity as the info extra.
 */
package cn.calvavo.ui.fragments.category;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.ActerDetailInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.NetworkActivity;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：查看详情
 */
public class CategoryContentFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Null until the detail response arrives; a click before then sends a null info extra.
     */
    private  ActerDetailInfo.Results info;
    private TextView buy_tickets_noticeText;//购票须知
    private TextView simp_descriptText;//艺人简介

    @Override
    public void initData() {
        String target_id=((CategoryDetailActivity)activity).target_id;
        // A null or empty id sends no request, so the views keep their layout text and info stays
        // null.
        if(target_id!=null&&!target_id.isEmpty()){
            Map<String,String> map=new HashMap<>();
            map.put("perform_id",target_id);
            // The request is queued on CategoryDetailActivity's mQueue rather than on this
            // fragment's own queue.
            VolleyStringRequest stringRequest=new VolleyStringRequest(Request.Method.POST,Contants.BASE_URL+"Perform/getPerformDetail", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    ActerDetailInfo acterDetailInfo=new Gson().fromJson(s,ActerDetailInfo.class);
                    info=acterDetailInfo.results;
                    //购票须知
                    buy_tickets_noticeText.setText(info.buy_tickets_notice);
                    //艺人简介
                    simp_descriptText.setText(info.simp_descript);
                }
            },map);
            ((CategoryDetailActivity)activity).mQueue.add(stringRequest);
        }
    }
    @Override
    public View initView(LayoutInflater inflater) {
        View view =inflater.inflate(R.layout.fragment_category_content,
                null);
        buy_tickets_noticeText = (TextView) view
                .findViewById(R.id.buy_tickets_notice);
        simp_descriptText = (TextView)view.findViewById(R.id.simp_descript);
        view.findViewById(R.id.open_detail).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {//打开详情
        // No id check is needed because initView gives this listener only to open_detail.
        Intent it=new Intent(activity, NetworkActivity.class);
        it.putExtra("info",info);
        UIUtils.startActivity(activity,it);
    }
}
