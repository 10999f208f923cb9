/*
 * Binds one ticket request record to a list row and handles its two click targets. bindData2View
 * fills the image and texts, sets the status colour and the cancel text's visibility, and tags
 * both targets with the record so onClick can read it back. Tapping cancel posts
 * AskTicket/cancelAskTicketRecord with the record id, then marks the record cancelled locally and
 * rebinds without waiting for the reply. Tapping the jump area opens CategoryDetailActivity for
 * the record's performance.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.AskTicketRecordListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class AskTicketRecordHolder extends BaseHolder<AskTicketRecordListInfo.Results.Dataset> implements View.OnClickListener{

    public AskTicketRecordHolder(Context context) {
        super(context);
    }

    private ImageView front_imgImg;
    private TextView perform_nameText;
    private TextView perform_play_nameText;
    //求票数量
    private TextView priceText;
    //票面价
    private TextView numsText;
    //求票价
    private TextView sumText;
    private TextView cancleText;
    private TextView  ask_status_expText;
    private View jump;
    @Override
    protected void bindData2View(AskTicketRecordListInfo.Results.Dataset data) {
            // The context is cast to BaseActivity to reach its mQueue for the image request, so
            // this holder needs an activity of that type.
            SimpleImageRequest.setCacheBackImage(((BaseActivity)context).mQueue,data.front_img_exp,front_imgImg);
        perform_nameText.setText(data.perform_name);
        perform_play_nameText.setText("演出时间 : "+data.start_date);
        priceText.setText("求票数量 : "+data.ask_num+"张");
        numsText.setText("票面价 : ￥"+data.perform_ticket_price);
        sumText.setText("求票价 : ￥"+data.ask_price);
        ask_status_expText.setText(data.ask_status_exp);
        // A cancelled record greys its status text and hides the cancel text. Any other record
        // gets the layout's red status text and cancel text back.
        if("已取消".equals(data.ask_status_exp)) {
            ask_status_expText.setTextColor(UIUtils.getColor(context, R.color.mainFontColor));
            cancleText.setVisibility(View.INVISIBLE);
        } else {
            ask_status_expText.setTextColor(UIUtils.getColor(context, R.color.sRedFontColor));
            cancleText.setVisibility(View.VISIBLE);
        }
        // Both click targets are re-tagged on every bind, so onClick acts on the record this row
        // currently shows.
        cancleText.setTag(data);
        jump.setTag(data);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_ask_ticket_item,null);
        front_imgImg = (ImageView) view.findViewById(R.id.front_img);
        jump = view.findViewById(R.id.jump);
        jump.setOnClickListener(this);
        perform_nameText = (TextView) view.findViewById(R.id.perform_name);
        perform_play_nameText = (TextView) view.findViewById(R.id.perform_play_name);
        priceText = (TextView) view.findViewById(R.id.price);
        numsText = (TextView) view.findViewById(R.id.nums);
        sumText = (TextView) view.findViewById(R.id.sum);
        cancleText = (TextView) view.findViewById(R.id.cancle);
                cancleText.setOnClickListener(this);
        ask_status_expText = (TextView) view.findViewById(R.id.ask_status_exp);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The record is read from the clicked view's tag set in bindData2View, not from getData.
        AskTicketRecordListInfo.Results.Dataset data = (AskTicketRecordListInfo.Results.Dataset) v.getTag();
        switch (v.getId()) {
            case R.id.cancle:
                cancleData(data);
                break;
            case R.id.jump:
                Intent intent = new Intent(context, CategoryDetailActivity.class);
                intent.putExtra("target_id", data.perform_id);
                UIUtils.startActivity(context, intent);
                break;
        }
    }

    private void cancleData(AskTicketRecordListInfo.Results.Dataset data) {
        Map<String,String> map = new HashMap<>();
        // Only the record id is sent; the reply is just printed after IOUtils.convert.
        map.put("ask_ticket_record_id",data.id);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "AskTicket/cancelAskTicketRecord",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("AskTicket/cancelAskTicketRecord" + IOUtils.convert(s));
                    }
                }, map);
        ((BaseActivity) context).mQueue.add(stringRequest);
        // The local status is set right after queuing, without depending on the reply, so the row
        // shows cancelled at once; rebinding greys the status and hides the cancel text.
        data.ask_status_exp = "已取消";
        bindData2View(data);
    }

}
