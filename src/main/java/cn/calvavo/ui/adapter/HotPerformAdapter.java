/*
 * Renders up to seven hot show rows on the home screen, picking one of four layouts from each
 * item's show type id, with a video layout possible only for the first row. getView binds text and
 * images, loading pictures through SimpleImageRequest with the HomeActivity request queue, so the
 * context must be a HomeActivity. Clicks come back to the adapter itself. The video icon carries
 * its item as a tag and opens MediaPlayerActivity with the video url. The picture strip carries a
 * list of image urls and opens ShowBigmipActivity with a count plus one extra per index.
 */
package cn.calvavo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.HotPerformInfo;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.MediaPlayerActivity;
import cn.calvavo.ui.activitys.ShowBigmipActivity;
import cn.calvavo.utils.SimpleImageRequest;
import cn.calvavo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门的适配器：
 *
 */
public class HotPerformAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held as the same list object the caller passed in; every method reads items from it by
     * position.
     */
    private List<HotPerformInfo.Results> mDatas;
    /**
     * View type codes returned by getItemViewType. TYPE_THREE_PICS also covers any show type not listed
     * there.
     */
    private final int TYPE_VIDEO = 0;
    private final int TYPE_THREE_PICS = 1;
    private final int TYPE_TWO_PICS = 2;
    private final int TYPE_GIF = 3;
    private final Context context;
    /**
     * Points at the picture strip of whichever row was bound last; each picture case looks it up
     * again before use, so it carries nothing from one row to the next.
     */
    private View topView;

    public HotPerformAdapter(List<HotPerformInfo.Results> mDatas, Context context) {
        this.mDatas = mDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Caps the row count at seven: a list of 10 items shows 7 rows, a list of 3 shows 3, and
        // an empty list shows none.
        return mDatas.size()<7?mDatas.size():7;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Worked cases: position 0 with id "1" gives 0; position 2 with id "1" gives 1; id "4" gives
     * 2; id "2" gives 3; id "3" or any unknown id gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        // Show type "1" gives TYPE_VIDEO only at position 0. Anywhere else it falls through to TYPE_THREE_PICS,
        // as does any value other than "2", "3" and "4". perform_show_type_id must not be null.
        return position == 0 && mDatas.get(0).perform_show_type_id.equals("1") ? TYPE_VIDEO
                : mDatas.get(position).perform_show_type_id.equals("3") ? TYPE_THREE_PICS
                : mDatas.get(position).perform_show_type_id.equals("4") ? TYPE_TWO_PICS
                : mDatas.get(position).perform_show_type_id.equals("2") ? TYPE_GIF
                : TYPE_THREE_PICS;
    }

    @Override
    public int getViewTypeCount() {
        // One recycled view kind per row type, TYPE_VIDEO to TYPE_GIF.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same type value picks the layout below and, through getItemViewType, decides which
        // recycled views the list hands back for this row.
        int type = getItemViewType(position);
        // A view is inflated only when none is handed back; a recycled convertView (always of this
        // row's type) is filled again for this position.
        switch (type) {

            case TYPE_VIDEO:
                if (convertView == null) convertView = View.inflate(context, R.layout.listview_hot_item, null);
                ImageView top = (ImageView) convertView.findViewById(R.id.top);
                ImageView bottom = (ImageView) convertView.findViewById(R.id.bottom);
                TextView contentText = (TextView) convertView.findViewById(R.id.content);
                TextView locationText = (TextView) convertView.findViewById(R.id.location);
                TextView dateText = (TextView) convertView.findViewById(R.id.date);
                TextView goodText = (TextView) convertView.findViewById(R.id.good);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_a_b, top);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_a_c, bottom);
                contentText.setText(mDatas.get(position).perform_name);
                ImageView leftImg = (ImageView) convertView.findViewById(R.id.video);
                // The adapter itself listens; onClick recognizes this view by its R.id.video id.
                leftImg.setOnClickListener(this);
                // onClick reads this item back from the tag to get its video url.
                leftImg.setTag(mDatas.get(position));
                // The default video icon is set again on every bind, so a reused row always starts
                // from it.
                leftImg.setBackgroundDrawable(UIUtils.getDrawable(context, R.drawable.default_vadio_icon));
                // Location, date and like count each get a leading space before the value, here
                // and in every other row type.
                locationText.setText(" " + mDatas.get(position).venues_name);
                dateText.setText(" " + mDatas.get(position).start_date);
                goodText.setText(" " + mDatas.get(position).zan_nums);
                break;
            case TYPE_THREE_PICS:
                // Three-picture and two-picture rows share this layout but are separate view
                // types, so a view inflated here is reused only for other three-picture rows.
                if (convertView == null) convertView = View.inflate(context, R.layout.list_hot_center_tu3, null);
                topView = convertView.findViewById(R.id.ll_hot_pic);
                ImageView left = (ImageView) convertView.findViewById(R.id.left);
                ImageView center = (ImageView) convertView.findViewById(R.id.center);
                ImageView right = (ImageView) convertView.findViewById(R.id.right);
                TextView contentText1 = (TextView) convertView.findViewById(R.id.content);
                TextView locationText1 = (TextView) convertView.findViewById(R.id.location);
                TextView dateText1 = (TextView) convertView.findViewById(R.id.date);
                TextView goodText1 = (TextView) convertView.findViewById(R.id.good);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_b_a, left);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_b_b, center);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_b_c, right);
                contentText1.setText(mDatas.get(position).perform_name);
                locationText1.setText(" " + mDatas.get(position).venues_name);
                dateText1.setText(" " + mDatas.get(position).start_date);
                goodText1.setText(" " + mDatas.get(position).zan_nums);


                // 点击图片区域时查看大图所用的图片地址
                List<String> listBitmaps = new ArrayList<>();
                listBitmaps.add(mDatas.get(position).exhibition_b_a);
                listBitmaps.add(mDatas.get(position).exhibition_b_b);
                listBitmaps.add(mDatas.get(position).exhibition_b_c);
                // The list order, left then center then right, becomes the index order sent to the
                // big picture screen.
                topView.setTag(listBitmaps);
                topView.setOnClickListener(this);
                break;
            case TYPE_TWO_PICS:
                if (convertView == null) convertView = View.inflate(context, R.layout.list_hot_center_tu3, null);
                topView = convertView.findViewById(R.id.ll_hot_pic);
                ImageView left1 = (ImageView) convertView.findViewById(R.id.left);
                ImageView center1 = (ImageView) convertView.findViewById(R.id.center);
                // The middle image is never made visible again, which holds because this view is
                // recycled only into other two-picture rows, never into the three-picture type.
                center1.setVisibility(View.GONE);
                ImageView right1 = (ImageView) convertView.findViewById(R.id.right);
                TextView contentText2 = (TextView) convertView.findViewById(R.id.content);
                TextView locationText2 = (TextView) convertView.findViewById(R.id.location);
                TextView dateText2 = (TextView) convertView.findViewById(R.id.date);
                TextView goodText2 = (TextView) convertView.findViewById(R.id.good);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_c_a, left1);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_c_b, right1);

                contentText2.setText(mDatas.get(position).perform_name);
                locationText2.setText(" " + mDatas.get(position).venues_name);
                dateText2.setText(" " + mDatas.get(position).start_date);
                goodText2.setText(" " + mDatas.get(position).zan_nums);


                List<String> listBitmaps1 = new ArrayList<>();
                listBitmaps1.add(mDatas.get(position).exhibition_c_a);
                listBitmaps1.add(mDatas.get(position).exhibition_c_b);
                // Two urls, so the big picture screen receives a size of 2, with keys "0" and "1".
                topView.setTag(listBitmaps1);
                topView.setOnClickListener(this);
                break;
            case TYPE_GIF:
                if (convertView == null) convertView = View.inflate(context, R.layout.listview_hot_tu2, null);
                topView = convertView.findViewById(R.id.ll_hot_pic);
                ImageView top1 = (ImageView) convertView.findViewById(R.id.top);
                ImageView bottom1 = (ImageView) convertView.findViewById(R.id.bottom);
                ImageView vadio = (ImageView) convertView.findViewById(R.id.vadio);
                TextView contentText3 = (TextView) convertView.findViewById(R.id.content);
                TextView locationText3 = (TextView) convertView.findViewById(R.id.location);
                TextView dateText3 = (TextView) convertView.findViewById(R.id.date);
                TextView goodText3 = (TextView) convertView.findViewById(R.id.good);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_a_b, top1);
                // The gif url is loaded into the middle image, between the top and bottom
                // pictures.
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_a_gif, vadio);
                SimpleImageRequest.setCacheBackImage(((HomeActivity) context).mQueue, mDatas.get(position).exhibition_a_c, bottom1);
                contentText3.setText(mDatas.get(position).perform_name);
                locationText3.setText(" " + mDatas.get(position).venues_name);
                dateText3.setText(" " + mDatas.get(position).start_date);
                goodText3.setText(" " + mDatas.get(position).zan_nums);

                List<String> listBitmaps2 = new ArrayList<>();
                // The gif comes first here, so index 0 is the gif even though it sits in the
                // middle on screen; index 1 is the top picture and index 2 the bottom.
                listBitmaps2.add(mDatas.get(position).exhibition_a_gif);
                listBitmaps2.add(mDatas.get(position).exhibition_a_b);
                listBitmaps2.add(mDatas.get(position).exhibition_a_c);
                topView.setTag(listBitmaps2);
                topView.setOnClickListener(this);

                break;
        }


        // The row tag points at the item for this position, as the views above do.
        convertView.setTag(mDatas.get(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the video icon and the picture strip register
        // this listener.
        switch (v.getId()) {

            case R.id.video:
                // The tag is the HotPerformInfo.Results item set in the TYPE_VIDEO case of
                // getView.
                HotPerformInfo.Results data = (HotPerformInfo.Results) v.getTag();
                Intent intent = new Intent(context, MediaPlayerActivity.class);
                intent.putExtra("url", data.exhibition_a_video_thirdparty_url_exp);
                context.startActivity(intent);
                break;
            case R.id.ll_hot_pic:
                // Unchecked cast; the tag is the url list built in one of the picture cases of
                // getView.
                List<String> listBitmaps = (List<String>) v.getTag();

                Intent bigPicIntent = new Intent(context, ShowBigmipActivity.class);
                // 传递图片数量及各图片地址，键为序号
                bigPicIntent.putExtra("size", listBitmaps.size());
                for (int i = 0; i < listBitmaps.size(); i++) {
                    // Concatenating with an empty string turns the index into the string key, for
                    // example 2 becomes "2".
                    bigPicIntent.putExtra("" + i, listBitmaps.get(i));
                }
                context.startActivity(bigPicIntent);
                break;
        }
    }

}
