/*
 * Shows the user's wallet: four balance items filled from Account/getBalanceInfo, above a tabbed
 * pager of two AccountListFragment pages. loadData creates those fragments under keys 0 and 1 and
 * then requests the balance. MainPagerAdapter serves the fragments by position and takes its tab
 * titles from R.array.tab_account_log. The withdraw and recharge buttons open their screens with
 * the loaded user_money, and the action bar's right text opens SafetyActivity.
 */
package cn.calvavo.ui.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.BalanceInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.fragments.account.AccountListFragment;
import cn.calvavo.ui.view.PagerTab;
import cn.calvavo.ui.view.WalletItem;
import cn.calvavo.utils.UIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包界面
 *
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private BalanceInfo.Results info;
    public String uid;
    private WalletItem allmoneyWallet;
    private WalletItem user_moneyWallet;
    private WalletItem deposit_moneyWallet;
    private WalletItem frozen_moneyWallet;
    private MainPagerAdapter mAdapter;
    private PagerTab mPageTabs;
    ViewPager viewPager;

    /**
     * Keyed by pager position, and getItem looks pages up here. A position with no key makes
     * HashMap.get return null.
     */
    private HashMap<Integer, Fragment> couponFragments = new HashMap<Integer, Fragment>();

    @Override
    protected void loadData() {

        // getItem reads these entries, so they need to exist before the pager first requests a
        // page.
        couponFragments.put(0, new AccountListFragment("1"));
        couponFragments.put(1, new AccountListFragment("2"));

        getData();

    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();

        // Requires login info to be present. The uid is kept in a public field.
        uid = mApp.getLoginInfo().results.uid;

        map.put("uid", uid);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Account/getBalanceInfo", new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // info stays null until this response arrives. If results is null, the wallet
                // items keep their current values and the next screens get no balance.
                info = new Gson().fromJson(s, BalanceInfo.class).results;
                if (info != null) {
                    allmoneyWallet.setItemMoney(info.allmoney);
                    user_moneyWallet.setItemMoney(info.user_money);
                    deposit_moneyWallet.setItemMoney(info.deposit_money);
                    frozen_moneyWallet.setItemMoney(info.frozen_money);
                }

            }
        }, map);

        mQueue.add(stringRequest);

    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_wallet);
        initView();
        initEvent();

    }

    private void initEvent() {
        findViewById(R.id.withdraw_deposit).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);

        // The wallet items are looked up here, and getData's callback fills them when the reply
        // arrives.
        allmoneyWallet = (WalletItem) findViewById(R.id.allmoney);
        user_moneyWallet = (WalletItem) findViewById(R.id.user_money);
        deposit_moneyWallet = (WalletItem) findViewById(R.id.deposit_money);
        frozen_moneyWallet = (WalletItem) findViewById(R.id.frozen_money);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mPageTabs = (PagerTab) findViewById(R.id.tabs);
        // 设置适配器
        mAdapter = new MainPagerAdapter(getSupportFragmentManager(), R.array.tab_account_log);
        viewPager.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it sees the adapter's titles and
        // count.
        mPageTabs.setViewPager(viewPager);
        // All three callbacks are empty, so page changes trigger nothing in this activity.
        mPageTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // initActionBar registers mRightText with this listener, which is why its id is
            // handled here.
            case R.id.mRightText:
                UIUtils.startActivity(this, new Intent(this, SafetyActivity.class));
                break;
            case R.id.withdraw_deposit:
                Intent withdraw_depositIntent = new Intent(this, WithdrawDepositActivity.class);
                // WithdrawDepositActivity reads this "user_money" extra and displays it if
                // present; it is absent until the balance has arrived.
                withdraw_depositIntent.putExtra("user_money", info == null ? null : info.user_money);
                UIUtils.startActivity(this, withdraw_depositIntent);
                break;
            case R.id.recharge:
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                rechargeIntent.putExtra("user_money", info == null ? null : info.user_money);

                UIUtils.startActivity(this, rechargeIntent);

                break;

        }
    }

    @Override
    protected void initActionBar() {
        registerLeftBtnOnClick();
        mTitle.setText("我的钱包");
        mRightBtn.setVisibility(View.INVISIBLE);

        mRightText.setOnClickListener(this);

        mRightText.setText("安全设置");
        mRightText.setVisibility(View.VISIBLE);

    }

    public class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Only the two-argument constructor fills this. getPageTitle and getCount dereference it.
         */
        private String[] mTabTitle;

        public MainPagerAdapter(FragmentManager fragmentManager, int tabName) {
            super(fragmentManager);
            // The resource id names a string array whose length sets the tab count. A two-entry
            // array gives positions 0 and 1, which match the two fragments stored in loadData.
            this.mTabTitle = UIUtils.getStringArray(WalletActivity.this, tabName);
        }

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 适配tab
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }

        // 标签页的数量
        @Override
        public  int getCount() {
            return mTabTitle.length;
        }

        // 获取每个tab对应的Fragment
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment instead of creating one. FragmentPagerAdapter calls
            // this only when it has no fragment for that position yet.
            return couponFragments.get(position);
        }

        // 不销毁页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

}
