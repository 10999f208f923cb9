/*
 * Hosts the app's five bottom tabs. Each tab is a fragment from FragmentFactory that is created on
 * first selection, added to frag_home, and afterwards only shown or hidden. Tab changes reach
 * setTabSelection through the RadioGroup listener, both from taps and from radioGroup.check()
 * calls made when a ChangeTabEvent arrives over EventBus. onActivityResult reloads the fragment
 * named by mIndex, runs a category search, or hands picture results to MineFragment. The EventBus
 * registration made in ShowView is undone in onDestroy, and back must be pressed twice within two
 * seconds to exit.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.calvavo.R;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.fragments.BaseFragment;
import cn.calvavo.ui.fragments.CategoryFragment;
import cn.calvavo.ui.fragments.FragmentFactory;
import cn.calvavo.ui.fragments.MineFragment;
import cn.calvavo.ui.fragments.SellTicketFragment;

import de.greenrobot.event.EventBus;

public class HomeActivity extends BaseActivity {

    private RadioGroup radioGroup;

    /**
     * Extra data carried by a ChangeTabEvent for the home tab, kept in this public field.
     */
    public String data = null;

    public BaseFragment homeFragment;// 首页Fragment

    public BaseFragment categoryFragment;// 分类Fragment

    public BaseFragment sellTicketFragment;// 卖票Fragment

    public BaseFragment carFragment;// 购物车Fragment

    public BaseFragment mineFragment;// 我的Fragment

    /**
     * Tab whose fragment onActivityResult reloads on result code 200, set through setmIndex; the
     * default 0 reloads nothing.
     */
    private int mIndex;

    private int checkedTab = R.id.rb_home;// 当前所处的底部导航

    @Override
    protected void loadData() {
    }

    @Override
    protected void ShowView() {
        // Paired with the unregister in onDestroy; events arrive through onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        radioGroup = (RadioGroup) findViewById(R.id.rg_main_bottom);
        radioGroup.setOnCheckedChangeListener(listener);
        // The home fragment is added directly rather than through setTabSelection, matching
        // checkedTab's initial rb_home, so a report for rb_home does not add a second copy.
        homeFragment = FragmentFactory.createFragment(0);
        getSupportFragmentManager().beginTransaction().add(R.id.frag_home, homeFragment).commitAllowingStateLoss();
    }

    // 监听底部导航的切换
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // RadioGroup.check() also reports the button it unchecks, and the checked one twice: only the
            // first report of the checked one switches the tab (a second would hide and re-show the
            // fragment just added, which then loads or asks to log in twice)
            if (!((RadioButton) group.findViewById(checkedId)).isChecked() || checkedId == checkedTab)
                return;
            checkedTab = checkedId;

            // Button ids map to indices 0 to 4, the same values passed to
            // FragmentFactory.createFragment.
            switch (checkedId) {
                case R.id.rb_home:// 首页
                    setTabSelection(0);
                    break;
                case R.id.rb_category://分类
                    setTabSelection(1);
                    break;
                case R.id.rb_ticket:// 卖票
                    setTabSelection(2);
                    break;
                case R.id.rb_car:// 购票单
                    setTabSelection(3);
                    break;
                case R.id.rb_mine:// 我的
                    setTabSelection(4);
                    break;
            }
        }
    };

    // EventBus 调用回调
    public void onEventMainThread(ChangeTabEvent event) {
        switch (event.tagIndex) {
            case 0:
                // The home sub-tab index goes into a static field on QiangTicketActivity before
                // the tab changes; if home is already current, check changes nothing.
                QiangTicketActivity.mIndex = event.secondTagIndex;
                data = event.getDatas();
                radioGroup.check(R.id.rb_home);
                break;
            case 1:
                // If the category fragment does not exist yet, check creates it synchronously
                // through the listener, so the onActivityResult call below finds categoryFragment
                // set.
                radioGroup.check(R.id.rb_category);
                // A keyword typed on the search screen comes with the event; it is searched as a
                // returned one is.
                if (event.getDatas() != null) {
                    // Reuses the search-return path with result code 1012 rather than repeating
                    // the delayed loadSearch call.
                    onActivityResult(0, 1012, new Intent().putExtra("key_word", event.getDatas()));
                }
                break;
            case 2:
                // The sub-tab index is stored in a static field on SellTicketFragment before the
                // tab changes.
                SellTicketFragment.index = event.secondTagIndex;
                // check does nothing when 卖票 is already the current tab: the sub-tab is applied here then
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_ticket)
                    sellTicketFragment.onViewStateRestored(null);
                radioGroup.check(R.id.rb_ticket);
                break;
            case 3:
                radioGroup.check(R.id.rb_car);
                break;
            case 4:
                radioGroup.check(R.id.rb_mine);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initActionBar() {
    }

    // 两秒内再按返回键退出程序
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast. Another at 11500 ms (1500 apart)
            // finishes, while one at 12500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back presses are consumed either way, so super never sees them.
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getmIndex() {
        return mIndex;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (resultCode) {
            case 200:
                // Result 200 reloads the fragment for tab 2, 3 or 4 as set through setmIndex; any
                // other index reloads nothing.
                if (getmIndex() == 4)
                    mineFragment.initData();
                if (getmIndex() == 3)
                    carFragment.initData();
                if (getmIndex() == 2)
                    sellTicketFragment.initData();
                break;
            case 1012:// 搜索返回
                radioGroup.check(R.id.rb_category);
                // The search runs after 500 ms, giving the tab transaction, which commits
                // asynchronously, time to run before loadSearch is called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CategoryFragment) categoryFragment).loadSearch(data.getStringExtra("key_word"));
                    }
                }, 500);
            default:
                break;
        }
        // Request codes are checked separately from the result code, so 37 and 38 reach
        // MineFragment whatever the result.
        if (requestCode == 37) {
            ((MineFragment) mineFragment).onResult(data);
        } else if (requestCode == 38) {
            ((MineFragment) mineFragment).onCropResult(data);
        }
    }

    /**
     * Builds one transaction that hides every created tab fragment, then adds the chosen one on
     * first use or shows it; an index outside 0 to 4 only hides them all.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = FragmentFactory.createFragment(0);
                    // Every new fragment goes into the same frag_home container, so all created
                    // tabs stay attached and only their visibility changes.
                    transaction.add(R.id.frag_home, homeFragment);
                } else {
                    hideFragments(transaction);
                    transaction.show(homeFragment);
                }
                break;

            case 1:
                if (categoryFragment == null) {
                    categoryFragment = FragmentFactory.createFragment(1);
                    transaction.add(R.id.frag_home, categoryFragment);
                } else {
                    hideFragments(transaction);
                    // Shown even while its add is still pending: the tab may be chosen again
                    // before the first commit has run.
                    transaction.show(categoryFragment);
                }
                break;

            case 2:
                if (sellTicketFragment == null) {
                    sellTicketFragment = FragmentFactory.createFragment(2);
                    transaction.add(R.id.frag_home, sellTicketFragment);
                } else {
                    hideFragments(transaction);
                    transaction.show(sellTicketFragment);
                }
                break;

            case 3:
                if (carFragment == null) {
                    carFragment = FragmentFactory.createFragment(3);
                    transaction.add(R.id.frag_home, carFragment);
                } else {
                    hideFragments(transaction);
                    transaction.show(carFragment);
                }
                break;

            case 4:
                if (mineFragment == null) {
                    mineFragment = FragmentFactory.createFragment(4);
                    transaction.add(R.id.frag_home, mineFragment);
                } else {
                    hideFragments(transaction);
                    transaction.show(mineFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets the switch go through even after state has been saved, and
        // the transaction runs asynchronously.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments already created; null slots are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (categoryFragment != null)
            transaction.hide(categoryFragment);
        if (sellTicketFragment != null)
            transaction.hide(sellTicketFragment);
        if (carFragment != null)
            transaction.hide(carFragment);
        if (mineFragment != null)
            transaction.hide(mineFragment);
    }
}
