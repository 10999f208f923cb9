/*
 * Shows one user in a list: nickname and avatar, with the row layout's addzan view hidden. The
 * type passed to the constructor picks which avatar field is read.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.CollectUserListInfo;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.CircleImageView1;
import cn.calvavo.utils.SimpleImageRequest;

public class FansHolder extends BaseHolder<CollectUserListInfo.Results.Dataset> {
    private TextView name;
    private CircleImageView1 photo;
    /**
     * A value of 1 selects head_pic_id; any other value selects head_pic_id_exp.
     */
    private int type;

    public FansHolder(Context context,int type) {
        super(context);
        this.type=type;
    }

    @Override
    protected void bindData2View(CollectUserListInfo.Results.Dataset data) {
        name.setText(data.nickname);
        if(type==1){

            // A non-empty id loads the network image and an empty string shows the default icon;
            // null leaves the image view unchanged.
            if(data.head_pic_id!=null&&!"".equals(data.head_pic_id)){
                //网络图片(id类型)
                SimpleImageRequest.setCacheBackImage(((BaseActivity)context).mQueue,
                        data.head_pic_id,photo);
            }else if (data.head_pic_id != null && "".equals(data.head_pic_id)) {
                photo.setImageResource(R.drawable.default_role_icon);
            }
        }else{
            if(data.head_pic_id_exp!=null&&!"".equals(data.head_pic_id_exp)){
                //网络图片(id类型)
                SimpleImageRequest.setCacheBackImage(((BaseActivity)context).mQueue,
                        data.head_pic_id_exp,photo);
            }else if (data.head_pic_id_exp != null && "".equals(data.head_pic_id_exp)) {
                photo.setImageResource(R.drawable.default_role_icon);
            }
        }
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.listview_sou_actor_item, null);
        View addzan = view.findViewById(R.id.addzan);
        // The layout's addzan view is hidden for every row built here.
        addzan.setVisibility(View.GONE);
        name = (TextView) view.findViewById(R.id.musician_name);
        photo = (CircleImageView1) view.findViewById(R.id.photo);
        return view;
    }
}
