/*
 * Lists the tickets of one order, one row each showing performance name, price, play, venue,
 * quantity and seat. The inner holder inflates listview_order_detail once in initView and keeps
 * its six TextViews. bindData2View then fills them from a Ticket_list, adding fixed Chinese
 * labels.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.OrderDetailsInfo;
import cn.calvavo.ui.holder.BaseHolder;

import java.util.List;

public class TicketListAdapter extends BaseListViewAdapter<OrderDetailsInfo.Results.Ticket_list> {

	public TicketListAdapter(List<OrderDetailsInfo.Results.Ticket_list> mDatas, Context context) {
		super(mDatas);
		this.context = context;

	}

	@Override
	public BaseHolder<OrderDetailsInfo.Results.Ticket_list> getHolder() {
		return new TicketListHolder(context);
	}

	private class TicketListHolder extends BaseHolder<OrderDetailsInfo.Results.Ticket_list> {

		private TextView perform_nameText;
		private TextView sell_priceText;
		private TextView perform_play_nameText;
		private TextView venues_nameText;
		private TextView buy_numText;
		private TextView zuoweiText;

		public TicketListHolder(Context context) {
			super(context);
		}

		@Override
		protected void bindData2View(OrderDetailsInfo.Results.Ticket_list data) {
			perform_nameText.setText(data.perform_name);
			// Joins the yuan sign to the price, e.g. sell_price 80 shows "￥80". A null field would
			// show "null", because string concatenation converts null that way.
			sell_priceText.setText("￥" + data.sell_price);
			// The "场次" label marks the play or session, and "场地" on the next line marks the venue.
			perform_play_nameText.setText("场次 : " + data.perform_play_name);
			venues_nameText.setText("场地 : " + data.venues_name);
			// Puts a full-width x before the quantity, e.g. buy_num 2 shows "ｘ2". The "座位" label
			// that follows marks the seat.
			buy_numText.setText("ｘ" + data.buy_num);
			zuoweiText.setText("座位 : " + data.seat_position);
		}

		@Override
		protected View initView() {
			// Inflated without a parent, so the root's layout parameters from the XML are not
			// resolved here.
			View view = View.inflate(context, R.layout.listview_order_detail, null);
			perform_nameText = (TextView) view.findViewById(R.id.perform_name);
			sell_priceText = (TextView) view.findViewById(R.id.sell_price);
			perform_play_nameText = (TextView) view.findViewById(R.id.perform_play_name);
			venues_nameText = (TextView) view.findViewById(R.id.venues_name);
			buy_numText = (TextView) view.findViewById(R.id.buy_num);
			zuoweiText = (TextView) view.findViewById(R.id.zuowei);
			return view;
		}
	}
}
