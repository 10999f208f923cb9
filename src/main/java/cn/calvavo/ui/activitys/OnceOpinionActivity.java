/*
 * Lets the user give a ticket order three ratings of 1 to 5 and send a comment for each ticket
 * along with a comment for the seller. The order id and the order dataset come in as Intent
 * extras. ShowView inflates the layout and routes the confirm button and all fifteen rating boxes
 * to the shared onClick. loadData then binds the dataset's ticket list to the list, using views
 * that ShowView looked up, so ShowView must run first. Box clicks store three score strings in
 * fields, and confirm reads them with each ticket's opinion to build a single POST form.
 */
package cn.calvavo.ui.activitys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.R;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.bean.VolleyStringRequest;
import cn.calvavo.net.NetworkUtil;
import cn.calvavo.ui.adapter.OnceOpinionAdapter;
import cn.calvavo.utils.IOUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发表评论
 */
public class OnceOpinionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order identifier from the "order_id" extra; confirm builds and sends no request while it is
     * null.
     */
    private String order_id;
    private ListView listView;
    private View progress;
    /**
     * Order dataset deserialized from the "data" extra. Its ticket_list feeds the list adapter and
     * also the joined perform ids and opinions that confirm sends.
     */
    private UserSellingTicketsListInfo.Results.Dataset data;
    private ImageView front_imgImg;
    private TextView titleText;
    private OnceOpinionAdapter adapter;
    private EditText to_seller_commentEdit;
    /**
     * Layout ids of the first rating row, left to right. Index i here becomes index i in
     * checkBox1, and onClick relies on that order when it checks boxes 0..i.
     */
    public int[] cb1 = {
            R.id.cb_1_0, R.id.cb_1_1, R.id.cb_1_2, R.id.cb_1_3, R.id.cb_1_4
    };
    public int[] cb2 = {
            R.id.cb_2_0, R.id.cb_2_1, R.id.cb_2_2, R.id.cb_2_3, R.id.cb_2_4
    };
    public int[] cb3 = {
            R.id.cb_3_0, R.id.cb_3_1, R.id.cb_3_2, R.id.cb_3_3, R.id.cb_3_4
    };
    /**
     * Each score starts as "", so a row the user never touched is posted as an empty value instead
     * of a number.
     */
    private String timelinessScore = "", attitudeScore = "", truthScore = "";
    /**
     * Filled by initCheckBox with five boxes per row, each at the same index as its id in cb1, cb2
     * or cb3.
     */
    public List<CheckBox> checkBox1 = new ArrayList<>();
    public List<CheckBox> checkBox2 = new ArrayList<>();
    public List<CheckBox> checkBox3 = new ArrayList<>();

    @Override
    protected void loadData() {
        order_id = getIntent().getStringExtra("order_id");
        data = (UserSellingTicketsListInfo.Results.Dataset) getIntent().getSerializableExtra("data");

        // The adapter is set only when all three values are present; otherwise the list stays
        // empty. The progress view is hidden in both cases.
        if (order_id != null && data != null && data.ticket_list != null) {
            // confirm later walks this same ticket_list instance and reads each entry's opinion
            // field, so whatever opinion is stored on an entry by then is what gets submitted.
            adapter = new OnceOpinionAdapter(data.ticket_list, activity);
            listView.setAdapter(adapter);
        }
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void ShowView() {
        setContentView(R.layout.activity_once_opinion);
        progress = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.confirm).setOnClickListener(this);
        to_seller_commentEdit = (EditText) findViewById(R.id.to_seller_comment);
        // Must come after setContentView, because initCheckBox looks the boxes up in the inflated
        // layout.
        initCheckBox();
    }

    /**
     * Appends the boxes in loop order, which keeps each list index equal to its array index. It
     * also makes this activity the listener for every box, so all rating clicks go through
     * onClick.
     */
    private void initCheckBox() {
        for (int i = 0; i < 5; i++) {
            checkBox1.add((CheckBox) findViewById(cb1[i]));
            checkBox2.add((CheckBox) findViewById(cb2[i]));
            checkBox3.add((CheckBox) findViewById(cb3[i]));
            checkBox1.get(i).setOnClickListener(this);
            checkBox2.get(i).setOnClickListener(this);
            checkBox3.get(i).setOnClickListener(this);
        }
    }

    @Override
    protected void initActionBar() {
        // The title text and the hidden right button belong to the action bar views that
        // BaseActivity supplies.
        registerLeftBtnOnClick();
        mTitle.setText("发表评论");
        mRightBtn.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The scores stay empty until a box in their row has been clicked, and they are
                // sent as they stand. The argument order maps row 1 to timeliness, row 2 to
                // attitude and row 3 to truth.
                confirm(timelinessScore, attitudeScore, truthScore);
                break;
            // A CheckBox toggles itself before this listener runs, so each case sets all five
            // boxes of its row explicitly. Clicking box i leaves boxes 0..i checked and clears the
            // rest, e.g. cb_1_2 gives three checked boxes and score "3". Scores therefore run "1"
            // to "5".
            case R.id.cb_1_0:
                checkBox1.get(0).setChecked(true);
                checkBox1.get(1).setChecked(false);
                checkBox1.get(2).setChecked(false);
                checkBox1.get(3).setChecked(false);
                checkBox1.get(4).setChecked(false);
                timelinessScore = "1";
                break;
            case R.id.cb_1_1:
                checkBox1.get(0).setChecked(true);
                checkBox1.get(1).setChecked(true);
                checkBox1.get(2).setChecked(false);
                checkBox1.get(3).setChecked(false);
                checkBox1.get(4).setChecked(false);
                timelinessScore = "2";
                break;
            case R.id.cb_1_2:
                checkBox1.get(0).setChecked(true);
                checkBox1.get(1).setChecked(true);
                checkBox1.get(2).setChecked(true);
                checkBox1.get(3).setChecked(false);
                checkBox1.get(4).setChecked(false);
                timelinessScore = "3";
                break;
            case R.id.cb_1_3:
                checkBox1.get(0).setChecked(true);
                checkBox1.get(1).setChecked(true);
                checkBox1.get(2).setChecked(true);
                checkBox1.get(3).setChecked(true);
                checkBox1.get(4).setChecked(false);
                timelinessScore = "4";
                break;
            case R.id.cb_1_4:
                checkBox1.get(0).setChecked(true);
                checkBox1.get(1).setChecked(true);
                checkBox1.get(2).setChecked(true);
                checkBox1.get(3).setChecked(true);
                checkBox1.get(4).setChecked(true);
                timelinessScore = "5";
                break;

            case R.id.cb_2_0:
                checkBox2.get(0).setChecked(true);
                checkBox2.get(1).setChecked(false);
                checkBox2.get(2).setChecked(false);
                checkBox2.get(3).setChecked(false);
                checkBox2.get(4).setChecked(false);
                attitudeScore = "1";
                break;
            case R.id.cb_2_1:
                checkBox2.get(0).setChecked(true);
                checkBox2.get(1).setChecked(true);
                checkBox2.get(2).setChecked(false);
                checkBox2.get(3).setChecked(false);
                checkBox2.get(4).setChecked(false);
                attitudeScore = "2";
                break;
            case R.id.cb_2_2:
                checkBox2.get(0).setChecked(true);
                checkBox2.get(1).setChecked(true);
                checkBox2.get(2).setChecked(true);
                checkBox2.get(3).setChecked(false);
                checkBox2.get(4).setChecked(false);
                attitudeScore = "3";
                break;
            case R.id.cb_2_3:
                checkBox2.get(0).setChecked(true);
                checkBox2.get(1).setChecked(true);
                checkBox2.get(2).setChecked(true);
                checkBox2.get(3).setChecked(true);
                checkBox2.get(4).setChecked(false);
                attitudeScore = "4";
                break;
            case R.id.cb_2_4:
                checkBox2.get(0).setChecked(true);
                checkBox2.get(1).setChecked(true);
                checkBox2.get(2).setChecked(true);
                checkBox2.get(3).setChecked(true);
                checkBox2.get(4).setChecked(true);
                attitudeScore = "5";
                break;

            case R.id.cb_3_0:
                checkBox3.get(0).setChecked(true);
                checkBox3.get(1).setChecked(false);
                checkBox3.get(2).setChecked(false);
                checkBox3.get(3).setChecked(false);
                checkBox3.get(4).setChecked(false);
                truthScore = "1";
                break;
            case R.id.cb_3_1:
                checkBox3.get(0).setChecked(true);
                checkBox3.get(1).setChecked(true);
                checkBox3.get(2).setChecked(false);
                checkBox3.get(3).setChecked(false);
                checkBox3.get(4).setChecked(false);
                truthScore = "2";
                break;
            case R.id.cb_3_2:
                checkBox3.get(0).setChecked(true);
                checkBox3.get(1).setChecked(true);
                checkBox3.get(2).setChecked(true);
                checkBox3.get(3).setChecked(false);
                checkBox3.get(4).setChecked(false);
                truthScore = "3";
                break;
            case R.id.cb_3_3:
                checkBox3.get(0).setChecked(true);
                checkBox3.get(1).setChecked(true);
                checkBox3.get(2).setChecked(true);
                checkBox3.get(3).setChecked(true);
                checkBox3.get(4).setChecked(false);
                truthScore = "4";
                break;
            case R.id.cb_3_4:
                checkBox3.get(0).setChecked(true);
                checkBox3.get(1).setChecked(true);
                checkBox3.get(2).setChecked(true);
                checkBox3.get(3).setChecked(true);
                checkBox3.get(4).setChecked(true);
                truthScore = "5";
                break;
        }

    }

    /**
     * Shows the progress view, then only shows a toast if the device is offline. Otherwise it
     * joins the ticket data, builds the form and queues the request. The three arguments are the
     * row scores passed in by onClick.
     */
    private void confirm(String timeliness_score, String attitude_score, String truth_score) {
        progress.setVisibility(View.VISIBLE);
        System.out.print(to_seller_commentEdit + "###" + attitude_score + "###" + truth_score);

        if (NetworkUtil.isConnect(activity) == false) {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        } else if (order_id != null) {
            // Builds two parallel strings holding every ticket's perform id and opinion, each
            // value followed by "#@#". For example, tickets with ids 7 and 9 give "7#@#9#@#".
            // Opinions are joined the same way, so position k in both strings belongs to the same
            // ticket.
            StringBuilder ids = new StringBuilder();
            StringBuilder comments = new StringBuilder();
            for (UserSellingTicketsListInfo.Results.Dataset.Ticket_list info : data.ticket_list) {
                ids.append(info.perform_id + "#@#");
                comments.append(info.opinion + "#@#");
            }
            // Drops the trailing three-character separator, so "7#@#9#@#" becomes "7#@#9".
            String to_perform_id = ids.toString().substring(0, ids.toString().length() - 3);
            String to_perform_comment = comments.toString().substring(0, comments.toString().length() - 3);
            // uid comes from the logged-in user held by the application object. The scores go in
            // exactly as stored, so an unrated row is sent as "".
            Map<String, String> map = new HashMap<>();
            map.put("uid", mApp.getLoginInfo().results.uid);
            map.put("order_id", order_id);
            map.put("timeliness_score", timeliness_score);
            map.put("attitude_score", attitude_score);
            map.put("truth_score", truth_score);
            map.put("to_perform_id", to_perform_id);
            map.put("to_perform_comment", to_perform_comment);
            // The seller comment is trimmed, so input made only of spaces is sent as an empty
            // string.
            map.put("to_seller_comment", to_seller_commentEdit.getText().toString().trim());
            Set<String> keys = map.keySet();
            for (String key : keys) {
                System.out.println("key = " + key + "   value = " + map.get(key));
            }

            // Posts the form to Order/publishPerformOrderComment under BASE_URL. The listener runs
            // when a response arrives.
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                    Contants.BASE_URL + "Order/publishPerformOrderComment", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.print("Order/publishPerformOrderComment" + IOUtils.convert(response));
                    // The body is parsed as MessageInfo and only errmsg is used. Any non-null
                    // message, whatever its content, is shown as a toast.
                    String mess = new Gson().fromJson(response, MessageInfo.class).errmsg;
                    if (mess != null) {
                        Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                        if (mess.contains("成功")) {

                        }
                    }
                    // The progress view shown at the start of confirm is hidden here, after the
                    // response has been handled.
                    progress.setVisibility(View.GONE);
                }
            }, map);
            // mQueue sends the request asynchronously, so confirm returns before any response
            // comes back.
            mQueue.add(stringRequest);
        }
    }
}
