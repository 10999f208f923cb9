/*
 * Shows the logged-in user's shopping cart and a grid of recommended performances, and sends a
 * user who is not logged in back through a tab change. initView must run first: it binds the views
 * and builds an empty CarAdapter over tickets and listInfo, which the click handlers depend on.
 * initData and onHiddenChanged fetch the cart and the recommendations with Volley POSTs. The cart
 * response rebuilds listInfo (the groups) and the flat tickets list, and both hold the same Ticket
 * objects. The header button switches between a checkout mode and a delete mode, and confirm_pay
 * reads the label that mode left on it to decide what it does.
 */
package cn.calvavo.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.CartDataInfo;
import cn.calvavo.bean.GuessYouLikePerformListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.event.ChangeTabEvent;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.ConfirmOrder2Activity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.adapter.BaseListViewAdapter;
import cn.calvavo.ui.adapter.CarAdapter;
import cn.calvavo.ui.adapter.GuessYouLikePerformListAdapter;
import cn.calvavo.ui.holder.BaseHolder;
import cn.calvavo.ui.holder.CarHolder;
import cn.calvavo.utils.IOUtils;
import cn.calvavo.utils.UIUtils;
import cn.calvavo.utils.UserInfoUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 * <p/>
 * ---------------------------------------------------
 */
public class CarFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listview;
    private TextView allPriceText;

    /**
     * Select-all state, flipped on each tap of selectAll_rb; it starts false, so the first tap
     * selects everything.
     */
    private boolean isToggon;
    /**
     * Groups from the last cart response; each group's ticket list holds the same Ticket objects
     * as tickets, so a flag set through one list is seen through the other.
     */
    private List<CartDataInfo.Results> listInfo = new ArrayList<>();
    private TextView confirm_payText;
    private TextView hejiText;
    private View youLike;
    private GridView gridView;
    /**
     * Every group's tickets in group order, e.g. group A with two tickets and group B with one
     * give [A1, A2, B1]; the same list object goes to each new CarAdapter and is refilled in
     * place, not reassigned.
     */
    public List<CartDataInfo.Results.Ticket> tickets = new ArrayList<>();
    /**
     * Replaced on every cart response; the click handlers call notifyDataSetChanged on whichever
     * one is current, so it must not be null before the first click.
     */
    private CarAdapter adapter;
    private View progress;

    /**
     * With no login it calls UserInfoUtils.getUid, posts ChangeTabEvent(0, 0) on the EventBus and
     * sets index 3 on the host, which therefore must be a HomeActivity; with a login it loads both
     * lists.
     */
    @Override
    public void initData() {
        if (!((BaseActivity) activity).isLogin()) {
            UserInfoUtils.getUid(activity);
            ChangeTabEvent mevent = new ChangeTabEvent(0, 0);
            EventBus.getDefault().post(mevent);
            ((HomeActivity) activity).setmIndex(3);
        } else {
            getCarData();
            getGuessYouLikeData();
        }

    }

    /**
     * Reloads both lists each time the fragment is shown again with a login; the other branch
     * tests getLoginInfo() for null rather than isLogin(), so only that case starts the login
     * screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && ((BaseActivity) activity).isLogin()) {
            getCarData();
            getGuessYouLikeData();
        } else if (!hidden && (((BaseActivity) activity).mApp.getLoginInfo() == null)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("startFlag","Close");
            // Started for a result with request code 998, so the result arrives in the host
            // activity's onActivityResult, not in this fragment.
            activity.startActivityForResult(intent,998);
            ChangeTabEvent mevent = new ChangeTabEvent(0, 0);
            EventBus.getDefault().post(mevent);
            ((HomeActivity) activity).setmIndex(3);
        }

    }

    /**
     * Needs non-null login info, since it dereferences results for uid and session_id. With a null
     * session_id it hides the youLike panel and sends no request; otherwise it parses the response
     * with Gson and hides the spinner.
     */
    private void getGuessYouLikeData() {
        progress.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        String uid = ((BaseActivity) activity).mApp.getLoginInfo().results.uid;
        map.put("uid", uid);
        map.put("session_id", ((BaseActivity) activity).mApp.getLoginInfo().results.session_id);
        if (((BaseActivity) activity).mApp.getLoginInfo().results.session_id == null) {
            youLike.setVisibility(View.GONE);
        } else {
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "Perform/getGuessYouLikePerformList", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    GuessYouLikePerformListInfo info = new Gson().fromJson(s, GuessYouLikePerformListInfo.class);
                    List<GuessYouLikePerformListInfo.Results> infoList = info.results;
                    // A response without results keeps whatever adapter the grid already had.
                    if (infoList != null) {
                        gridView.setAdapter(new GuessYouLikePerformListAdapter(infoList, activity));
                    }
                    progress.setVisibility(View.GONE);
                }
            }, map);
            mQueue.add(stringRequest);
        }
    }

    /**
     * Posts uid with cart_type "1" and must_arr "1". The response replaces listInfo, flattens its
     * groups into tickets, and binds a fresh CarAdapter that also gets allPriceText.
     */
    private void getCarData() {
        progress.setVisibility(View.VISIBLE);
        String uid = ((BaseActivity) activity).mApp.getLoginInfo().results.uid;
        Map<String, String> map = new HashMap<>();
        map.put("cart_type", "1");
        map.put("uid", uid);
        map.put("must_arr", "1");
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "ShoppingCart/getCartData", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CartDataInfo cartDataInfo = new Gson().fromJson(s, CartDataInfo.class);
                listInfo = cartDataInfo.results;
                // Emptied here, when the new adapter takes it over, so each refresh rebuilds the
                // flat ticket list instead of appending to the last load, and the list on screen
                // keeps its rows while the request is on its way.
                tickets.clear();
                for (CartDataInfo.Results info : listInfo) {
                    tickets.addAll(info.ticket);
                }
                adapter = new CarAdapter(tickets, activity, listInfo, allPriceText);
                listview.setAdapter(adapter);
                progress.setVisibility(View.GONE);
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null root; the list gets no adapter here, only when a cart response
        // arrives.
        View view = inflater.inflate(R.layout.fragment_car, null);
        progress = view.findViewById(R.id.progress);
        listview = (ListView) view.findViewById(R.id.listview);

        // The header button, confirm_pay and selectAll_rb all go to this fragment's onClick, which
        // tells them apart by view id.
        view.findViewById(R.id.mRightText).setOnClickListener(this);

        youLike = view.findViewById(R.id.youLike);

        view.findViewById(R.id.selectAll_rb).setOnClickListener(this);

        confirm_payText = (TextView) view.findViewById(R.id.confirm_pay);

        hejiText = (TextView) view.findViewById(R.id.heji);

        allPriceText = (TextView) view.findViewById(R.id.allPrice);
        confirm_payText.setOnClickListener(this);
        // An empty cart until the first response, so the buttons work before it (or without it).
        adapter = new CarAdapter(tickets, activity, listInfo, allPriceText);

        gridView = (GridView) view.findViewById(R.id.gridview);
        // Grid taps go to onItemClick, which reads the clicked item from the view's tag.
        gridView.setOnItemClickListener(this);
        return view;
    }

    /**
     * A string-backed list adapter whose holder reads and rewrites prices and quantities straight
     * from the row's text views.
     */
    private class CategoryListAdapter extends BaseListViewAdapter<String> {


        /**
         * These row views and goodsNum belong to the adapter, not the holder, so each holder's
         * initView overwrites what the previous one stored.
         */
        private TextView deleteText;
        private RadioButton selectButt;
        private EditText goodNumEdit;
        private TextView goodsNumText;
        /**
         * Quantity counter, seeded from the goods_num field's text in initView and stepped by the
         * plus and minus buttons.
         */
        private int goodsNum;

        public CategoryListAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new CategoryListHolder(getContext());
        }

        private class CategoryListHolder extends BaseHolder<String> implements View.OnClickListener {

            private TextView priceText;
            private float price;
            /**
             * Per-row toggles: isCheck backs the select button, and isEdited backs the edit
             * button's two labels.
             */
            boolean isCheck;
            boolean isEdited;
            private TextView sumText;

            public CategoryListHolder(Context context) {
                super(context);
            }

            /**
             * Ignores data and works the line total out of text already in the row: price is what
             * follows "￥" and num what follows "ｘ", so "￥25.5" and "数量 : ｘ2" give "￥51.0". Text
             * without those separators makes the split or the parse throw.
             */
            @Override
            protected void bindData2View(String data) {
                price = Float.parseFloat(priceText.getText().toString().trim().split("￥")[1]);
                int num = Integer.parseInt(goodsNumText.getText().toString().trim().split("ｘ")[1]);
                sumText.setText("￥" + price * num);
            }

            @Override
            protected View initView() {
                View view = View.inflate(context, R.layout.listview_car_item, null);
                deleteText = (TextView) view.findViewById(R.id.delete);
                selectButt = (RadioButton) view.findViewById(R.id.select);
                sumText = (TextView) view.findViewById(R.id.sum);
                priceText = (TextView) view.findViewById(R.id.price);
                selectButt.setOnClickListener(this);
                view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit button's grandparent's child at index 2 is the centre group;
                        // these index lookups hold only while the row layout keeps this child
                        // order.
                        ViewGroup cenVG = (ViewGroup) ((ViewGroup) (v.getParent()).getParent()).getChildAt(2);

                        isEdited = !isEdited;
                        // The first tap labels the button "完成", shows the centre group's child 3
                        // and swaps the two views inside its child 2; the next tap restores "编辑"
                        // and the original visibility.
                        if (isEdited) {
                            ((TextView) v).setText("完成");
                            cenVG.getChildAt(3).setVisibility(View.VISIBLE);
                            ((ViewGroup) cenVG.getChildAt(2)).getChildAt(2).setVisibility(View.GONE);
                            ((ViewGroup) cenVG.getChildAt(2)).getChildAt(1).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView) v).setText("编辑");
                            cenVG.getChildAt(3).setVisibility(View.GONE);
                            ((ViewGroup) cenVG.getChildAt(2)).getChildAt(2).setVisibility(View.VISIBLE);
                            ((ViewGroup) cenVG.getChildAt(2)).getChildAt(1).setVisibility(View.GONE);
                        }
                    }
                });
                goodNumEdit = (EditText) view.findViewById(R.id.goods_num);
                // Parsed from the layout's default text, so that text must be a plain integer.
                goodsNum = Integer.parseInt(goodNumEdit.getText().toString().trim());
                view.findViewById(R.id.add_goods_num).setOnClickListener(this);
                view.findViewById(R.id.subtract_goods_num).setOnClickListener(this);
                goodsNumText = (TextView) view.findViewById(R.id.nums);
                return view;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.select:
                        // The checked state is set explicitly from isCheck, because a RadioButton
                        // click by itself never clears a checked button.
                        isCheck = !isCheck;
                        ((RadioButton) v).setChecked(isCheck);
                        break;
                    case R.id.add_goods_num:
                        // Walks up three parents and takes child 2 of child 2 to find the quantity
                        // label; the EditText is child 1 of the button's own parent.
                        goodsNumText = (TextView) ((ViewGroup) ((ViewGroup) (v.getParent()).getParent().getParent()).getChildAt(2)).getChildAt(2);
                        ((EditText) ((ViewGroup) v.getParent()).getChildAt(1)).setText("" + ++goodsNum);
                        goodsNumText.setText("数量 : ｘ" + ((EditText) ((ViewGroup) v.getParent()).getChildAt(1)).getText().toString().trim());
                        // The count is read back from the label just written, so the line total
                        // uses the shown number: price 25.5 with goodsNum going from 2 to 3 writes
                        // "￥76.5" into child 3.
                        int num = Integer.parseInt(goodsNumText.getText().toString().trim().split("ｘ")[1]);
                        ((TextView) ((ViewGroup) (((ViewGroup) ((ViewGroup) v.getParent().getParent()).getParent()).getChildAt(2))).getChildAt(3)).setText("￥" + price * num);
                        break;
                    case R.id.subtract_goods_num:
                        goodsNumText = (TextView) ((ViewGroup) ((ViewGroup) (v.getParent()).getParent().getParent()).getChildAt(2)).getChildAt(2);
                        // Quantity never drops below 1; a minus tap at 1 still rewrites the label
                        // and total with the unchanged value.
                        if (goodsNum > 1) {
                            ((EditText) ((ViewGroup) v.getParent()).getChildAt(1)).setText("" + --goodsNum);
                        }
                        goodsNumText.setText("数量 : ｘ" + ((EditText) ((ViewGroup) v.getParent()).getChildAt(1)).getText().toString().trim());
                        int reducedNum = Integer.parseInt(goodsNumText.getText().toString().trim().split("ｘ")[1]);
                        ((TextView) ((ViewGroup) (((ViewGroup) ((ViewGroup) v.getParent().getParent()).getParent()).getChildAt(2))).getChildAt(3)).setText("￥" + price * reducedNum);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAll_rb:
                // Each tap sets isSelect on every ticket and every group's performInfo to the new
                // state and sums aim_num × sell_price over all tickets.
                isToggon = !isToggon;
                float price = 0;
                ((RadioButton) v).setChecked(isToggon);
                for (CartDataInfo.Results.Ticket info : tickets) {
                    info.isSelect = isToggon;
                    int aim_num = Integer.parseInt(info.aim_num);
                    float sell_price = Float.parseFloat(info.sell_price);
                    // Tickets (2, "30") and (1, "15.5") sum to 75.5, shown as " ￥75.5" when
                    // selecting; deselecting shows " ￥0.0" whatever the sum.
                    price += (aim_num * sell_price);

                }
                for (CartDataInfo.Results info : listInfo) {
                    info.performInfo.isSelect = isToggon;
                }
                if (isToggon) {
                    allPriceText.setText(" ￥" + price);
                } else {
                    allPriceText.setText(" ￥" + 0.0 + "");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.mRightText:
                TextView textView = (TextView) v;
                // The label doubles as the mode flag: "编辑" means checkout mode, and tapping it
                // marks every ticket isChecked and isShowDel, relabels the pay button "删除" and
                // hides the total.
                if (textView.getText().toString().equals("编辑")) {
                    for (CartDataInfo.Results.Ticket info : tickets) {
                        info.isChecked = true;
                        info.isShowDel = true;
                    }
                    textView.setText("全选");
                    confirm_payText.setText("删除");
                    hejiText.setVisibility(View.INVISIBLE);
                    allPriceText.setVisibility(View.INVISIBLE);
                } else {
                    // Leaving delete mode clears both flags on every ticket and restores "编辑",
                    // "结算" and the total label.
                    float totalPrice = 0;
                    for (CartDataInfo.Results.Ticket info : tickets) {
                        info.isChecked = false;
                        info.isShowDel = false;
                        int aim_num = Integer.parseInt(info.aim_num);
                        float sell_price = Float.parseFloat(info.sell_price);
                        totalPrice += (aim_num * sell_price);
                    }
                    textView.setText("编辑");
                    confirm_payText.setText("结算");
                    hejiText.setVisibility(View.VISIBLE);
                    allPriceText.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.confirm_pay:
                TextView payBtn = (TextView) v;
                // Chooses by the label the header button last set: "结算" checks out, anything else
                // deletes.
                if (payBtn.getText().toString().equals("结算")) {
                    subPayGroupKey();
                } else {
                    // Removes selected tickets from the flat list, from their group in listInfo
                    // (which the totals add up) and from the server cart.
                    for (int i = 0; i < tickets.size(); i++) {
                        if (tickets.get(i).isSelect) {
                            // Each selected ticket's group_key is sent to
                            // CarHolder.changeCartAimNum with the number "0".
                            CarHolder.changeCartAimNum(activity, tickets.get(i).group_key, "0");
                            for (CartDataInfo.Results group : listInfo) group.ticket.remove(tickets.get(i));
                            tickets.remove(tickets.get(i));
                            // the next ticket has moved into this index
                            i--;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * Does nothing without a login. Otherwise it joins the group_key of every selected ticket with
     * "#@#", so k1 and k2 become "k1#@#k2", posts them with uid, and opens ConfirmOrder2Activity
     * when any response arrives.
     */
    private void subPayGroupKey() {
        if (((BaseActivity) activity).isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", ((BaseActivity) activity).mApp.getLoginInfo().results.uid);
            StringBuilder sb = new StringBuilder();
            for (CartDataInfo.Results.Ticket ticketInfo : tickets) {
                if (ticketInfo.isSelect) {
                    sb.append(ticketInfo.group_key + "#@#");
                }
            }
            // Any selected key adds at least the three separator characters, so this holds just
            // when at least one ticket is selected; with none, no request is sent.
            if (sb.toString().length() >= 3) {
                map.put("group_key", sb.toString().substring(0, sb.toString().length() - 3));
                VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "ShoppingCart/subPayGroupKey", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println(IOUtils.convert(s));
                        // The response is only printed; the order screen opens whatever the body
                        // contains.
                        UIUtils.startActivity(activity, new Intent(activity, ConfirmOrder2Activity.class));
                    }
                }, map);
                mQueue.add(stringRequest);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
        // The grid adapter must have set a GuessYouLikePerformListInfo.Results as each item view's
        // tag; its id goes to CategoryDetailActivity as "target_id".
        GuessYouLikePerformListInfo.Results results = (GuessYouLikePerformListInfo.Results) view.getTag();
        intent.putExtra("target_id", results.id);
        UIUtils.startActivity(getContext(), intent);
    }
}
