/*
 * Shows one performance session as a radio button and, for the chosen session, fills a second
 * GridView with that session's tickets. Every session holder is handed the same mDatas list and
 * ticket gridView, so picking a session clears the isChecked flag of the others and replaces the
 * ticket grid's adapter with a new one built from mLists. The inner PerformTicketAdapter draws
 * each ticket as a disabled radio button.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.RadioButton;

import cn.calvavo.R;
import cn.calvavo.bean.AskTicketInfo.Results.PerformPlayInfo;
import cn.calvavo.bean.AskTicketInfo.Results.PerformPlayInfo.PerformTicket;
import cn.calvavo.ui.adapter.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PerformPlayInfoHolder extends
		BaseHolder<PerformPlayInfo> implements OnClickListener {

	/**
	 * All sessions of the list, shared with the other session holders so one tap can unpick the
	 * rest.
	 */
	private final List<PerformPlayInfo> mDatas;
	/**
	 * The separate grid listing the tickets of the selected session; its adapter is replaced on
	 * each selection.
	 */
	private final GridView gridView;
	/**
	 * This list is the backing list of this holder's ticket adapter. It is cleared and refilled in
	 * place.
	 */
	public List<PerformTicket> mLists = new ArrayList<PerformTicket>();
	/**
	 * Rebuilt on every selection; only the newest instance is attached to gridView.
	 */
	private PerformTicketAdapter adapter;

	public PerformPlayInfoHolder(Context context, GridView gridView,
			List<PerformPlayInfo> data) {
		super(context);
		this.gridView = gridView;
		this.mDatas = data;

	}

	/**
	 * The session's radio button, tagged with its PerformPlayInfo on each bind so onClick can
	 * recover the session.
	 */
	private RadioButton timeText;

	@Override
	protected void bindData2View(PerformPlayInfo data) {
		// Only a session with first "1" creates the adapter and attaches it to gridView at once;
		// onClick does the same for the session tapped.
		if ("1".equals(data.first)) {
			timeText.setChecked(true);
			mLists.clear();
			mLists.addAll(data.PerformTicket);
			adapter = new PerformTicketAdapter(mLists, context);
			gridView.setAdapter(adapter);
		}

		timeText.setText(data.perform_play_name);
		timeText.setTag(data);
	}

	@Override
	protected View initView() {
		View view = View
				.inflate(context, R.layout.gridview_choose_time_item, null);

		timeText = (RadioButton) view.findViewById(R.id.time);
		timeText.setOnClickListener(this);

		return view;
	}

	private class PerformTicketAdapter extends
			BaseListViewAdapter<PerformTicket> {

		public PerformTicketAdapter(List<PerformTicket> data, Context context) {
			super(data);
			this.context = context;
		}

		@Override
		public BaseHolder<PerformTicket> getHolder() {
			return new PerformTicketHolder(context);
		}

		private class PerformTicketHolder extends
				BaseHolder<PerformTicket> {
			private RadioButton timeText;

			public PerformTicketHolder(Context context) {
				super(context);
			}

			@Override
			protected void bindData2View(PerformTicket data) {
				// A ticket with first "1" is shown checked; no branch clears the check for other
				// tickets.
				if ("1".equals(data.first)) {
					timeText.setChecked(true);
				}
				if (data.perform_ticket_name != null) {
					// A newline and a fixed suffix follow the ticket name; a null name shows the
					// suffix alone.
					timeText.setText(data.perform_ticket_name + "\n (上本)");
				} else {
					timeText.setText("(上本)");
				}
				// Every ticket button is disabled, so tickets are listed but cannot be picked
				// here.
				timeText.setEnabled(false);
			}

			@Override
			protected View initView() {
				View view = View.inflate(context,
						R.layout.gridview_choose_time_item, null);

				timeText = (RadioButton) view.findViewById(R.id.time);
				return view;
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:// 时间
			PerformPlayInfo performPlayInfo = (PerformPlayInfo) v
					.getTag();
			// Flips this session's checked flag (the other sessions are unpicked), then shows this
			// session's tickets through an adapter of this holder.
			for (PerformPlayInfo info : mDatas) {
				if (info != performPlayInfo) info.isChecked = false;
			}
			// Tapping an already checked session unchecks it, yet its tickets are still loaded
			// below.
			performPlayInfo.isChecked = !performPlayInfo.isChecked;
			((RadioButton) v).setChecked(performPlayInfo.isChecked);
			mLists.clear();
			// With no ticket list, mLists is left empty and no new adapter is set, so gridView
			// keeps its earlier adapter.
			if (performPlayInfo.PerformTicket != null) {
				mLists.addAll(performPlayInfo.PerformTicket);
				adapter = new PerformTicketAdapter(mLists, context);
				gridView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}

	}

}
