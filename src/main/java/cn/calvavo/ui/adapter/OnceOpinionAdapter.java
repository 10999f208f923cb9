/*
 * Shows one row per selling ticket with its performance name and front image, and lets the user
 * type an opinion that is written straight back into that ticket object. The adapter only creates
 * holders. Each holder inflates its row once in initView and fills it in bindData2View. The
 * EditText carries the bound ticket as its tag, so afterTextChanged writes into whichever ticket
 * was last bound to that row.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.utils.SimpleImageRequest;

import java.util.List;

public class OnceOpinionAdapter extends BaseListViewAdapter<UserSellingTicketsListInfo.Results.Dataset.Ticket_list> {

	/**
	 * Holders use this context, and bindData2View casts it to BaseActivity, so any other kind of
	 * Context throws ClassCastException there.
	 */
	public OnceOpinionAdapter(List<UserSellingTicketsListInfo.Results.Dataset.Ticket_list> mDatas, Context context) {
		super(mDatas);
		this.context = context;
	}

	@Override
	public BaseHolder<UserSellingTicketsListInfo.Results.Dataset.Ticket_list> getHolder() {
		return new OnceOpinionHolder(context);
	}

	private class OnceOpinionHolder extends BaseHolder<UserSellingTicketsListInfo.Results.Dataset.Ticket_list> implements TextWatcher {

		private TextView titleText;
		private EditText opinionEdit;
		private ImageView front_imgImg;

		public OnceOpinionHolder(Context context) {
			super(context);
		}

		@Override
		protected void bindData2View(UserSellingTicketsListInfo.Results.Dataset.Ticket_list data) {
			titleText.setText(data.perform_name);
			SimpleImageRequest.setCacheBackImage(((BaseActivity) context).mQueue, data.front_img_path, front_imgImg);
			// The watcher looks the ticket up through this tag rather than a stored field, so a
			// reused row writes into its newly bound ticket.
			opinionEdit.setTag(data);
			opinionEdit.addTextChangedListener(this);
		}

		@Override
		protected View initView() {
			View view = View.inflate(context, R.layout.listview_once_opinion, null);
			titleText = (TextView) view.findViewById(R.id.title);
			opinionEdit = (EditText) view.findViewById(R.id.perform_opinion);
			front_imgImg = (ImageView) view.findViewById(R.id.front_img);
			return view;
		}

		/**
		 * Left empty because only the final text matters, but TextWatcher requires all three
		 * callbacks.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			UserSellingTicketsListInfo.Results.Dataset.Ticket_list ticket = (UserSellingTicketsListInfo.Results.Dataset.Ticket_list) opinionEdit.getTag();
			// Each edit stores the trimmed text, e.g. "  good seats " becomes "good seats".
			// Clearing the field stores an empty string.
			ticket.opinion = s.toString().trim();
		}
	}
}
