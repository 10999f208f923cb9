/*
 * Renders one performance time as a RadioButton on the buy-ticket screen, tagged with its
 * Perform_play and wired to the activity's ChooseTimeListener. Its own onClick posts a request to
 * Perform/getPerformPlayTicket when the holder's root view carries a tag.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.TicketListBaseInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.BuyTicketActivity;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class ChooseTimeHolder extends BaseHolder<TicketListBaseInfo.Results.Perform_play> implements View.OnClickListener {

    private RadioButton timeText;
    private final BuyTicketActivity activity;

    /**
     * Requires a BuyTicketActivity as context; any other context makes this cast throw
     * ClassCastException.
     */
    public ChooseTimeHolder(Context context) {
        super(context);
        activity= (BuyTicketActivity) context;
    }

    @Override
    protected void bindData2View(TicketListBaseInfo.Results.Perform_play data) {
        // Only a first value of exactly "1" checks the button; null or any other value leaves its
        // state unchanged.
        if("1".equals(data.first)){
            timeText.setChecked(true);
        }
        timeText.setText(data.perform_play_name);
        timeText.setTag(data);
        timeText.setOnClickListener(activity.new ChooseTimeListener());
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.gridview_choose_time_item, null);
        timeText = (RadioButton) view.findViewById(R.id.time);
        return view;
    }

    /**
     * Reads the tag of the holder's root view, not of the clicked view, and sends nothing when
     * that tag is null. The request carries an empty parameter map, and its response is ignored.
     */
    @Override
    public void onClick(View v) {
        TicketListBaseInfo.Results.Perform_play info= (TicketListBaseInfo.Results.Perform_play) this.view.getTag();

        if(info!=null){
            Map<String, String > map = new HashMap<>();
            //地址
            String url=Contants.BASE_URL+"Perform/getPerformPlayTicket";
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            },map);
            //发送请求
            ((BaseActivity) context).mQueue.add(stringRequest);
        }
    }
}
