/*
 * Renders one ticket row of a shopping cart whose tickets are grouped under performances. It keeps
 * three things in step: the ticket objects in the shared listInfo, the row's views, and the cart
 * total label passed in from outside. bindData2View fills the row and its group header from a
 * ticket. Clicks on the select, group, edit, plus and minus buttons change flags or counts on
 * those same ticket objects, then recompute the total by walking every ticket in listInfo, and
 * count changes are also sent to the server through changeCartAimNum. Several handlers find views
 * by child position, so they rely on the exact nesting of listview_car_item.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.CartDataInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.utils.SimpleImageRequest;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarHolder extends BaseHolder<CartDataInfo.Results.Ticket> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout top;


    private RadioButton group_rb;
    private TextView deleteText;
    private RadioButton selectButt;
    private RadioButton editButt;
    private EditText goodNumEdit;

    private TextView sumText;
    private TextView priceText;
    private float price;
    /**
     * Count shown in this row's edit box. It is reset from the ticket's aim_num on every bind and
     * changed in place by the plus and minus buttons, which never take it below 1.
     */
    private int goodsNum;
    private ImageView front_img;
    private TextView perform_nameText;
    private TextView perform_play_nameText;
    private TextView seller_nameText;
    private View addView;
    private View subtractView;
    /**
     * Cart-wide total label owned by the caller; every recompute writes into it the sum over all
     * selected tickets in listInfo.
     */
    private final TextView allPriceText;
    private TextView goodsNumText;
    /**
     * Shared cart groups. The holder reads and changes the ticket objects in this list directly,
     * so other holders of the same list see those changes.
     */
    private final List<CartDataInfo.Results> listInfo;

    public CarHolder(Context context, List<CartDataInfo.Results> listInfo, TextView allPriceText) {
        super(context);
        this.listInfo = listInfo;
        this.allPriceText = allPriceText;
    }

    @Override
    protected void bindData2View(CartDataInfo.Results.Ticket data) {
        if (data.isSelect) {
            // Keeps the ticket's own line total current. A selected ticket gets count times unit
            // sell price (aim_num "3" and sell_price "25.5" give 76.5); an unselected one gets 0.
            // Both strings must parse, or this throws NumberFormatException.
            data.allPrice = Integer.parseInt(data.aim_num)*Float.parseFloat(data.sell_price);
        } else {
            data.allPrice = 0.0f;
        }
       // The group header (image, names, group button) is the one of the group in listInfo that
       // holds this ticket.
       for(CartDataInfo.Results info : listInfo) {
           if(info.ticket.contains(data)) {
               SimpleImageRequest.setBackImage(((BaseActivity)context).mQueue,
                       info.performInfo.front_img,front_img);
               perform_nameText.setText(info.performInfo.perform_name);
        perform_play_nameText.setText("时间 : "+info.performInfo.perform_play_name);
        seller_nameText.setText("提供商:"+info.performInfo.seller_name+" ");
               group_rb.setChecked(info.performInfo.isSelect);
           }
       }
        // The price label shows perform_ticket_price as given, while the sum label shows
        // sell_price, which is the value every total is computed from.
        priceText.setText(data.perform_ticket_price);
        // Resyncs the holder's counter with the ticket, since a reused row may still hold the
        // count of the ticket it showed before.
        goodsNum = Integer.parseInt(data.aim_num);
        goodNumEdit.setText(data.aim_num);
        goodsNumText.setText("数量 : ｘ" + data.aim_num);
        sumText.setText("￥" + data.sell_price);
        selectButt.setChecked(data.isSelect);
        // Each clickable view carries the ticket as its tag, and the click and check handlers read
        // it back from there, so they act on the ticket bound last.
        selectButt.setTag(data);
        editButt.setTag(data);
        editButt.setChecked(data.isChecked);
        addView.setTag(data);
        subtractView.setTag(data);
        group_rb.setTag(data);
    }

    /**
     * Builds the row views once and registers this holder as listener for the group, select, edit,
     * plus and minus buttons; the edit button gets both a click and a checked-change listener.
     */
    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_car_item, null);
        top = (LinearLayout) view.findViewById(R.id.top);
        front_img = (ImageView) view.findViewById(R.id.front_img);
        perform_nameText = (TextView) view.findViewById(R.id.perform_name);
        perform_play_nameText = (TextView) view.findViewById(R.id.perform_play_name);
        seller_nameText = (TextView) view.findViewById(R.id.seller_name);
        deleteText = (TextView) view.findViewById(R.id.delete);
        selectButt = (RadioButton) view.findViewById(R.id.select);
        group_rb = (RadioButton) view.findViewById(R.id.group_rb);
        group_rb.setOnClickListener(this);
        sumText = (TextView) view.findViewById(R.id.sum);
        priceText = (TextView) view.findViewById(R.id.price);
        selectButt.setOnClickListener(this);
        editButt = (RadioButton) view.findViewById(R.id.edit);
        editButt.setOnClickListener(this);
        editButt.setOnCheckedChangeListener(this);
        goodNumEdit = (EditText) view.findViewById(R.id.goods_num);
        // The layout's default text in goods_num must be an integer, or building the row throws
        // NumberFormatException.
        goodsNum = Integer.parseInt(goodNumEdit.getText().toString().trim());
        addView = view.findViewById(R.id.add_goods_num);
        addView.setOnClickListener(this);
        subtractView = view.findViewById(R.id.subtract_goods_num);
        subtractView.setOnClickListener(this);
        goodsNumText = (TextView) view.findViewById(R.id.nums);
        return view;
    }

    /**
     * Dispatches every button of the row by id. Only the plus and minus cases set info, which
     * triggers the total recompute after the switch; the other cases leave it null.
     */
    @Override
    public void onClick(View v) {
        CartDataInfo.Results.Ticket info = null;
        float allprice;
        float perjiaprice;
        int aim_num;
        switch (v.getId()) {
            // Minus button: the count goes down by one but stops at 1. At 1 the edit box keeps
            // "1", and that count is still written to the ticket and sent to the server.
            case R.id.subtract_goods_num:
                // 条目布局中第三个子布局里的数量文本
                ViewGroup fatherLine = (ViewGroup) v.getParent().getParent().getParent();
                ViewGroup centreLine = (ViewGroup) fatherLine.getChildAt(2);
                goodsNumText = (TextView) centreLine.getChildAt(2);

                // The edit box is the second child of the clicked button's parent; plus and minus
                // both rely on that position.
                EditText numEdit = (EditText) ((ViewGroup) v.getParent()).getChildAt(1);
                if (goodsNum > 1) {
                    --goodsNum;
                    ((EditText) ((ViewGroup) v.getParent()).getChildAt(1)).setText("" + goodsNum);
                }
                goodsNumText.setText("数量 : ｘ" + numEdit.getText().toString().trim());
                info=(CartDataInfo.Results.Ticket)v.getTag();
                info.aim_num=numEdit.getText().toString().trim();
                changeCartAimNum(context, info.group_key, info.aim_num);
                break;
            // Plus button: pre-increments the counter before writing it, so a count of 2 becomes
            // "3" in the edit box, the label and the ticket. No upper bound is applied here.
            case R.id.add_goods_num:
                fatherLine = (ViewGroup) v.getParent().getParent().getParent();
                centreLine = (ViewGroup) fatherLine.getChildAt(2);
                goodsNumText = (TextView) centreLine.getChildAt(2);

                EditText editText = (EditText) ((ViewGroup) v.getParent()).getChildAt(1);
                editText.setText("" + ++goodsNum);
                goodsNumText.setText("数量 : ｘ" + editText.getText().toString().trim());
                info=(CartDataInfo.Results.Ticket)v.getTag();
                info.aim_num=editText.getText().toString().trim();
                changeCartAimNum(context, info.group_key, info.aim_num);
                break;
            case R.id.group_rb:
                RadioButton rb = (RadioButton) v;
                allprice = 0;
                CartDataInfo.Results.Ticket groupTicket = (CartDataInfo.Results.Ticket) v.getTag();


                // This flips the select state of the group that holds this row's ticket.
                // Every ticket of that group copies the group's new state.
                for(CartDataInfo.Results in:listInfo){
                   if(in.ticket.contains(groupTicket)){
                       in.performInfo.isSelect=!in.performInfo.isSelect;
                       for (CartDataInfo.Results.Ticket t : in.ticket) t.isSelect = in.performInfo.isSelect;
                       rb.setChecked(in.performInfo.isSelect);
                   }
                }
                // Recomputes the cart total from scratch over every ticket of every group. For
                // example, a selected ticket of 2 at 10.0 plus an unselected one of 1 at 5.5 gives
                // 20.0.
                for(CartDataInfo.Results results : listInfo){
                    for (CartDataInfo.Results.Ticket ticket : results.ticket) {
                        if(ticket.isSelect){
                            aim_num = Integer.parseInt(ticket.aim_num);
                            float perjia=Float.parseFloat(ticket.sell_price);
                            allprice+=aim_num*perjia;
                        }
                    }
                }
                allPriceText.setText(" ￥" + allprice);

                // Rebinds this row so its select button and allPrice follow the new group state.
                bindData2View(groupTicket);
                break;
            case R.id.edit:
                CartDataInfo.Results.Ticket data = (CartDataInfo.Results.Ticket) v.getTag();
                RadioButton mRb = (RadioButton) v;
                // A clicked RadioButton can only check itself, never uncheck, and it does so (and
                // calls onCheckedChanged) before this runs. So the flag flips first, and the button
                // and the edit views are then set from it, not from the click.
                data.isChecked = !data.isChecked;
                mRb.setChecked(data.isChecked);
                // onCheckedChanged reads data.isChecked rather than its boolean argument, so
                // running it again after setChecked applies the same layout.
                onCheckedChanged(mRb, data.isChecked);
                break;
            // Select button: the click has already checked the button, so it is set to the
            // opposite of the ticket's old flag and the flag is then read back from it. A selected
            // ticket clicked again becomes unselected, and the group's flag is left unchanged.
            case R.id.select:
                CartDataInfo.Results.Ticket selectTicket = (CartDataInfo.Results.Ticket) v.getTag();
                ((RadioButton) v).setChecked(!selectTicket.isSelect);
                selectTicket.isSelect = ((RadioButton) v).isChecked();
                allprice = 0;
                for (CartDataInfo.Results results : listInfo) {
                    for (CartDataInfo.Results.Ticket ticket : results.ticket) {
                        if (ticket.isSelect) {
                            aim_num = Integer.parseInt(ticket.aim_num);
                            perjiaprice = Float.parseFloat(ticket.sell_price);
                            allprice += aim_num * perjiaprice;
                        }
                    }
                }
                allPriceText.setText(" ￥" + allprice);
                break;
        }
        // A count changed on a selected ticket changes the total, recomputed as above.
        if (info != null && info.isSelect) {
            allprice = 0;
            for (CartDataInfo.Results results : listInfo) {
                for (CartDataInfo.Results.Ticket ticket : results.ticket) {
                    if (ticket.isSelect) {
                        allprice += Integer.parseInt(ticket.aim_num) * Float.parseFloat(ticket.sell_price);
                    }
                }
            }
            allPriceText.setText(" ￥" + allprice);
        }

    }

    /**
     * Stores the ticket's new count in the server cart (ShoppingCart/changeCartAimNum); a count of
     * "0" takes the ticket out of the cart.
     */
    public static void changeCartAimNum(Context context, String group_key, String aim_num) {
        // add_num carries the ticket's new total count, not a difference. The context must be a
        // BaseActivity whose app holds login info, since uid is read from there.
        Map<String, String> map = new HashMap<>();
        map.put("uid", ((BaseActivity) context).mApp.getLoginInfo().results.uid);
        map.put("cart_type", "1");
        map.put("group_key", group_key);
        map.put("add_num", aim_num);
        ((BaseActivity) context).mQueue.add(new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "ShoppingCart/changeCartAimNum", new Response.Listener<String>() {
            // The response body is ignored; the local ticket already holds the new count before
            // this request is queued.
            @Override
            public void onResponse(String s) {
            }
        }, map));
    }

    /**
     * Switches the row between view mode and edit mode from the ticket's isChecked flag. Edit mode
     * shows the delete view and the count edit box and hides the gray count label; view mode
     * reverses all three. It climbs two parents from the edit button and takes children by index,
     * so it depends on the layout's nesting.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CartDataInfo.Results.Ticket data = (CartDataInfo.Results.Ticket) buttonView.getTag();
        ViewGroup item = (ViewGroup) buttonView.getParent().getParent();
        ViewGroup cenVG = (ViewGroup) item.getChildAt(2);

        if (data.isChecked) {
            buttonView.setText("完成");
            //这是删除
            cenVG.getChildAt(3).setVisibility(View.VISIBLE);
            //这是灰色的数量
            View goodsNumGone = ((ViewGroup) cenVG.getChildAt(2)).getChildAt(2);
            goodsNumGone.setVisibility(View.GONE);
            //这是编辑数量
            View numEditBox = ((ViewGroup) cenVG.getChildAt(2)).getChildAt(1);
            numEditBox.setVisibility(View.VISIBLE);
        } else {
            buttonView.setText("编辑");
            cenVG.getChildAt(3).setVisibility(View.GONE);

            View goodsNumGone = ((ViewGroup) cenVG.getChildAt(2)).getChildAt(2);
            goodsNumGone.setVisibility(View.VISIBLE);


            View numEditBox = ((ViewGroup) cenVG.getChildAt(2)).getChildAt(1);
            numEditBox.setVisibility(View.GONE);
        }
        // isShowDel hides the delete view in both modes, overriding the edit-mode setting above.
        if (data.isShowDel) {
            cenVG.getChildAt(3).setVisibility(View.GONE);
        }
    }
}
