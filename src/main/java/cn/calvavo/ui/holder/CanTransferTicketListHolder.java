/*
 * Binds one transferable ticket order to a list row and opens ticket selection from it.
 * bindData2View writes the order number, order time, image, performance name, show date,
 * description and ticket price, and tags both the button and the row area with the item. Either
 * click reads the item back from its tag and starts TicketSelectActivity with the item's
 * perform_play_id and an extra named "finish".
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.CanTransferTicketListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.TicketSelectActivity;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

public class CanTransferTicketListHolder extends BaseHolder<CanTransferTicketListInfo.Results.Dataset> implements View.OnClickListener{
    public CanTransferTicketListHolder(Context context) {
        super(context);
    }

    private View mButt;
    private View mView;
    private TextView order_snText;
    private TextView add_time_formatText;
    private ImageView front_img_pathImg;
    private TextView perform_nameText;
    private TextView show_dateText;
    private TextView short_descriptText;
    private TextView perform_ticket_priceText;

    @Override
    protected void bindData2View(CanTransferTicketListInfo.Results.Dataset data) {
        // Both click targets are tagged on every bind, so onClick reads the item this row
        // currently shows.
        mButt.setTag(data);
        mView.setTag(data);
        order_snText.setText("订单编号" + data.order_sn);
        add_time_formatText.setText("下单时间:" + data.add_time_format);
        // The context must be a BaseActivity, whose mQueue carries the image request into
        // front_img_pathImg.
        SimpleImageRequest.setBackImage(((BaseActivity)context).mQueue,data.front_img_path,front_img_pathImg);
        perform_nameText.setText(data.perform_name);
        show_dateText.setText("演出时间:" + data.show_date);
        short_descriptText.setText(data.short_descript);
        perform_ticket_priceText.setText(data.perform_ticket_price);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_ticket_ghost_assign_items,null);
        mButt = view.findViewById(R.id.ghost_assign_butt);
        mButt.setOnClickListener(this);
        mView = view.findViewById(R.id.ghost_assign_rl);
        mView.setOnClickListener(this);
        order_snText = (TextView) view.findViewById(R.id.order_sn);
        add_time_formatText = (TextView) view.findViewById(R.id.add_time_format);
        perform_nameText = (TextView) view.findViewById(R.id.title);
        show_dateText = (TextView) view.findViewById(R.id.date);
        short_descriptText = (TextView) view.findViewById(R.id.location);
        perform_ticket_priceText = (TextView) view.findViewById(R.id.item_buttom);
        front_img_pathImg = (ImageView) view.findViewById(R.id.icon);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ghost_assign_butt:
            // Both ids fall through to the same launch, so the button and the whole row area
            // behave alike.
            case R.id.ghost_assign_rl:
                CanTransferTicketListInfo.Results.Dataset data = (CanTransferTicketListInfo.Results.Dataset) v.getTag();
                Intent intent = new Intent(context, TicketSelectActivity.class);
                intent.putExtra("finish", "finish");
                intent.putExtra("perform_play_id", data.perform_play_id);
                UIUtils.startActivity(context, intent);
                break;
        }
    }
}
