/*
 * Fills a row describing one performance session: its name, a short and a long start-time string,
 * and its venue written as city plus venue name.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.PerformPlayInfo;

public class PerformPlayHolder extends BaseHolder<PerformPlayInfo.Results> {

	private TextView perform_play_nameText;
	private TextView start_time_sText;
	private TextView venues_nameText;
	private TextView start_time_lText;

	public PerformPlayHolder(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void bindData2View(PerformPlayInfo.Results data) {
		perform_play_nameText.setText(data.perform_play_name);
		start_time_sText.setText(data.start_time_s);
		// When city or venue name is null the venue text is left untouched, so a reused row keeps
		// what it showed before; city "A" with name "B" gives "场馆:[A]B".
		if (data.venues.city != null && data.venues.venues_name != null) {
			venues_nameText.setText("场馆:[" + data.venues.city + "]"
					+ data.venues.venues_name);
		}
		start_time_lText.setText(data.start_time_l);
	}

	@Override
	protected View initView() {
		View view = View.inflate(context, R.layout.listview_select_time, null);

		perform_play_nameText = (TextView) view
				.findViewById(R.id.perform_play_name);
		start_time_sText = (TextView) view.findViewById(R.id.start_time_s);
		venues_nameText = (TextView) view.findViewById(R.id.venues_name);
		start_time_lText = (TextView) view.findViewById(R.id.start_time_l);

		return view;
	}

}
