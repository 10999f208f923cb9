/*
 * Renders one price option of the buy-ticket screen as a RadioButton, with the Perform_ticket as
 * its tag and its clicks handed to the hosting BuyTicketActivity's ChoosePriceListener.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import cn.calvavo.R;
import cn.calvavo.bean.Perform_ticket;
import cn.calvavo.ui.activitys.BuyTicketActivity;

public class ChoosePriceHolder extends BaseHolder<Perform_ticket> {
    private RadioButton choosePrice;
    private final BuyTicketActivity activity;

    /**
     * The context must be a BuyTicketActivity; any other context makes this cast throw
     * ClassCastException.
     */
    public ChoosePriceHolder(Context context) {
        super(context);
        activity= (BuyTicketActivity) context;
    }

    @Override
    protected void bindData2View(Perform_ticket data) {
        // A true is_fault checks the button; false leaves whatever checked state the button
        // already has.
        if(data.is_fault){
            choosePrice.setChecked(true);
        }
        choosePrice.setText(data.perform_ticket_name);
        choosePrice.setTag(data);
        // A new listener instance is created on every bind.
        choosePrice.setOnClickListener(activity.new ChoosePriceListener());
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.gridview_choose_price_items, null);
        choosePrice = (RadioButton) view.findViewById(R.id.choosePrice);
        return view;
    }

}
