/*
 * Shows payment options as list rows where at most one option stays chosen. Every holder is given
 * the same mDatas list, so a tap on one row rewrites the isCheck flag of every option and then
 * asks the list's adapter to redraw all rows from those flags.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.PayStyleBean;

import java.util.List;

/**
 * Row for one payment option. Tapping the row flips that option's isCheck flag, mirrors it on
 * the radio button and clears the other options.
 */
public class PayStyleHolder extends BaseHolder<PayStyleBean> implements
        OnClickListener {
    private ImageView payIconImg;
    private TextView payNameText;
    private TextView payHintText;
    private RadioButton payIsCheckButt;
    /**
     * The adapter's full option list, shared by every row so that one tap can clear the others.
     */
    private final List<PayStyleBean> mDatas;

    public PayStyleHolder(Context context, List<PayStyleBean> mDatas) {
        super(context);
        this.mDatas = mDatas;
    }

    @Override
    protected void bindData2View(PayStyleBean data) {
        payIconImg.setBackgroundDrawable(data.payIcon);
        payNameText.setText(data.payName);
        payHintText.setText(data.payHint);
        // The radio button only mirrors isCheck; the bean is the state that survives a redraw.
        payIsCheckButt.setChecked(data.isCheck);

        payIsCheckButt.setTag(data);

    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_pay_style_item,
                null);

        payIconImg = (ImageView) view.findViewById(R.id.photo);
        payNameText = (TextView) view.findViewById(R.id.pay_name);
        payHintText = (TextView) view.findViewById(R.id.pay_hint);
        payIsCheckButt = (RadioButton) view.findViewById(R.id.pay_style);

        // The whole row, not just the radio button, receives the click.
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        PayStyleBean payStyleBean = (PayStyleBean) v.getTag();
        // 取反
        payStyleBean.isCheck = !payStyleBean.isCheck;
        // Only one style stays chosen: the others are cleared and their rows redrawn.
        payIsCheckButt.setChecked(payStyleBean.isCheck);
        // Only the tapped bean can end up true, and only if its flipped flag is true: tapping the
        // already chosen option turns it false and leaves no option chosen. The redraw that
        // follows needs the row's parent to be an AdapterView whose adapter is a BaseAdapter.
        for (PayStyleBean bean : mDatas) {
            bean.isCheck = bean == payStyleBean && payStyleBean.isCheck;
        }
        ((BaseAdapter) ((AdapterView<?>) v.getParent()).getAdapter()).notifyDataSetChanged();
    }

}
