package cn.calvavo.ui.fragments.sellticket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvavo.R;
import cn.calvavo.ui.activitys.SerachActivity;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.utils.UIUtils;

/**
 * 卖票: the sell tab's default page. Its search box opens the keyword search without a
 * "startFrag" extra, which leads on to the performance list, the session and the listing form.
 */
public class SecondTicketFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_second_ticket, null);
        view.findViewById(R.id.search).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                UIUtils.startActivity(activity, new Intent(activity, SerachActivity.class));
                break;
        }
    }
}
