/*
 * Cart checkout variant: reuses the confirm-order screen but fetches and submits with is_one_step
 * "0" and changes the title.
 */
package cn.calvavo.ui.activitys;

/**
 * 确认订单(购物车结算): 结算 ShoppingCart/subPayGroupKey 存下的票
 */
public class ConfirmOrder2Activity extends ConfirmOrderActivity {

    @Override
    protected String isOneStep() {
        return "0";
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        mTitle.setText("结算");
    }

}
