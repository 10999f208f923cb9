/*
 * Hosts a three-button sub-tab bar that either fills the R.id.fl container with a child fragment
 * or opens the ticket record screen, depending on login. initData and onHiddenChanged read the
 * login state from the host activity. Without a login they post ChangeTabEvent(0, 0) and set
 * HomeActivity's index to 2, and on showing they also start LoginActivity. The static index
 * carries a requested button across instances until onViewStateRestored or a reshow applies it and
 * resets it to 1. Every check of a button goes through onCheckedChanged, which restyles all three
 * buttons and swaps the content.
 */
package cn.calvavo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.calvavo.R;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.TicketRecordActivity;
import cn.calvavo.utils.UIUtils;
import cn.calvavo.utils.UserInfoUtils;

import de.greenrobot.event.EventBus;

public class SellTicketFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so other code can set it before this fragment is shown or restored: 0 checks detail,
     * 1 checks answer and 2 checks comment. Any other value checks nothing, and it returns to 1
     * once applied.
     */
    public static int index = 1;// 代表按钮当前所处的位置
    private int[] groupButtIds = {R.id.detail, R.id.answer,
            R.id.comment};
    private int[] fragments = {
            10, 11, 12};
    private RadioGroup radioGroup;
    /**
     * Assigned in the detail and answer cases of onCheckedChanged; only the detail case places it
     * in R.id.fl, under the tag content.
     */
    private BaseFragment ghostAssignFragment;
    private RadioButton ghostBotButt, sellTicketButt, ticketRecordButt;

    @Override
    public void initData() {
        // When logged out, this tab is left by posting ChangeTabEvent(0, 0) and setting the home
        // index. When logged in, answer is checked, which reaches onCheckedChanged and loads the
        // sell-ticket fragment whenever that changes the checked id.
        if(!((BaseActivity) activity).isLogin()){
            UserInfoUtils.getUid(activity);
            ChangeTabEvent tab = new ChangeTabEvent(0, 0);
            EventBus.getDefault().post(tab);
            ((HomeActivity) activity).setmIndex(2);
        }else{
            radioGroup.check(R.id.answer);
        }

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden while logged out, the bar goes back to answer so the next show starts there.
        if (hidden &&!((BaseActivity) activity).isLogin()) {
            radioGroup.check(R.id.answer);
        }else if(!hidden && ((BaseActivity) activity).mApp.getLoginInfo() == null){
            Intent it=new Intent(activity, LoginActivity.class);
            it.putExtra("startFlag", "Close");
            activity.startActivityForResult(it, 998);
            ChangeTabEvent tab = new ChangeTabEvent(0, 0);
            EventBus.getDefault().post(tab);
            ((HomeActivity) activity).setmIndex(2);
        }else if(!hidden && index != 1){
            // A sub-tab asked for from elsewhere (index) is applied to the page already built too.
            onViewStateRestored(null);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // onCheckedChanged styles the buttons through these three fields, so they must be set
        // before any check of the group.
        View view = inflater.inflate(R.layout.fragment_sell_ticket, null);
        radioGroup =  view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        ghostBotButt = (RadioButton) view.findViewById(R.id.detail);
        sellTicketButt = view.findViewById(R.id.answer);
        ticketRecordButt = view.findViewById(R.id.comment);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // For example, index 0 checks detail and loads the ghost fragment, while index 2 opens the
        // record screen and then lands on detail.
        switch (index) {
            case 0:
                radioGroup.check(R.id.detail);
                break;
            case 1:
                radioGroup.check(R.id.answer);
                break;
            case 2:
                // The button itself, so the group's checked id ends on the detail that the listener checks.
                ticketRecordButt.setChecked(true);
                break;
        }

        index = 1;// 重置为默认位置
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        // Each case highlights the chosen button with category_item_back and mainFontColor and
        // resets the others to 0xff5d5d5d with the default background. commitAllowingStateLoss
        // lets the replace run after state is saved, at the cost of the transaction being dropped
        // on restore. RadioGroup.check() also reports the button it unchecks: only the checked one
        // switches (else 卖票记录 would open twice).
        if (!((RadioButton) group.findViewById(checkedId)).isChecked())
            return;
        // The checked id selects the action: detail and answer replace R.id.fl, and comment starts
        // an activity instead.
        switch (checkedId) {
            case R.id.detail:
                ghostBotButt.setBackgroundResource(R.drawable.category_item_back);
                ghostBotButt.setTextColor(getResources().getColor(R.color.mainFontColor));
                sellTicketButt.setTextColor(0xff5d5d5d);
                sellTicketButt.setBackgroundResource(R.drawable.category_item_back_default);
                ticketRecordButt.setTextColor(0xff5d5d5d);
                ticketRecordButt.setBackgroundResource(R.drawable.category_item_back_default);
                ghostAssignFragment = FragmentFactory
                        .createFragment(FragmentFactory.TAB_TICKET_GHOST);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl, ghostAssignFragment, "content")
                        .commitAllowingStateLoss();
                break;

            case R.id.answer:
                ticketRecordButt.setTextColor(0xff5d5d5d);
                ghostBotButt.setTextColor(0xff5d5d5d);
                sellTicketButt.setTextColor(getResources().getColor(R.color.mainFontColor));
                ghostBotButt.setBackgroundResource(R.drawable.category_item_back_default);
                ghostAssignFragment = FragmentFactory
                        .createFragment(FragmentFactory.TAB_TICKET_GHOST);
                ticketRecordButt.setBackgroundResource(R.drawable.category_item_back_default);
                sellTicketButt.setBackgroundResource(R.drawable.category_item_back);
                // Uses the tag answer, unlike content in the detail case; both replace whatever
                // R.id.fl held.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl,
                                FragmentFactory.createFragment(FragmentFactory.TAB_TICKET_SELL_TICKET),
                                "answer").commitAllowingStateLoss();
                break;
            case R.id.comment:
                ticketRecordButt.setTextColor(getResources().getColor(R.color.mainFontColor));
                ticketRecordButt.setBackgroundResource(R.drawable.category_item_back);
                ghostBotButt.setTextColor(0xff5d5d5d);
                sellTicketButt.setTextColor(0xff5d5d5d);
                ghostBotButt.setBackgroundResource(R.drawable.category_item_back_default);
                sellTicketButt.setBackgroundResource(R.drawable.category_item_back_default);
                UIUtils.startActivity(activity, new Intent(activity, TicketRecordActivity.class));
                // Moves the check off comment so that picking it again fires onCheckedChanged.
                // This re-enters with detail and leaves the ghost fragment in R.id.fl behind the
                // record screen.
                radioGroup.check(R.id.detail);
                break;
        }
    }

}
