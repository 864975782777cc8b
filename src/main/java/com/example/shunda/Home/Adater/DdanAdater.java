/*
 * Adapts a list of order records to rows showing the member's avatar, name, age and sex
 * background, a follow toggle, a date split into two fields, and the order status. When the list
 * is empty, the adapter reports a single item and returns a placeholder row half the screen tall
 * in place of an order row. Tapping the follow area passes that row's member id and current follow
 * flag to the RefreshListener. setData swaps the list and asks the list view to redraw.
 */
package com.example.shunda.Home.Adater;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.Home.RefreshListener;
import com.example.shunda.R;
import com.example.shunda.Tool.PmUtilts;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.Tool.ZcqList.ZcqAbsListView;
import com.example.shunda.entity.OrderModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DdanAdater extends BaseAdapter
{
    /**
     * The context is cast to Activity to reach the window manager, so a non-Activity context
     * throws ClassCastException here; screenHeight is fixed at construction time.
     */
    public DdanAdater(Context context, List<OrderModle> list, RefreshListener _mListener)
    {
        this.context = context;
        this.mList = list;
        this.userCartInflater = LayoutInflater.from(context.getApplicationContext());

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        WindowManager windowManager = ((Activity)context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getWidth();
        screenHeight = display.getHeight();
        pm=PmUtilts.Pm(context,screenHeight);
        settings = context.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        this.mListener = _mListener;
    }

    /**
     * The field starts as an empty list, but the constructor and setData replace it with the
     * caller's list, so the adapter keeps no copy of its own.
     */
    List<OrderModle> mList        = new ArrayList<OrderModle>();
    private LayoutInflater userCartInflater;
    private Context        context;
    private ImageLoader   imageLoader;
    private DisplayImageOptions options;
    // 屏幕高度
    int screenHeight;
    SharedPreferences     settings;
    public static final String SETTING_INFOS = "SETTING_Infos";
    public static final String MENBERID      = "MENBERID";
    int                   pm ;
    RefreshListener mListener ;
    /**
     * Replaces the list reference, then notifies observers so the list view calls getCount and
     * getView again against the new data.
     */
    public void setData(List<OrderModle> _list) {
        mList = _list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount()
    {
        // An empty list still reports one row, so the placeholder can be drawn; for example, 0
        // orders gives 1 row and 3 orders gives 3 rows.
        return mList.size()==0?1:mList.size();
    }

    @Override
    public OrderModle getItem(int position)
    {
        // This is valid only when mList is non-empty; getView never calls it on the placeholder
        // path.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    class ViewHolder
    {


        public CustomImageView cover_user_photo1;
        public CustomImageView cover_user_photo2;
        public TextView  home_test;
        public TextView  order_flag;
        public TextView step_one_age;
        public LinearLayout xiebie;
        public LinearLayout guangzhu;
        public TextView  gz;
        public ImageView  gzimg;
        public TextView contest;
        public TextView home_time1;
        public TextView home_time2;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder ;
        View v=null;
        // On the placeholder path, a new view is inflated every time and convertView is ignored.
        // The view gets no tag and is sized to full width and half the screen height; for example,
        // a height of 1920 px gives 960 px.
        if(mList.size()==0){
            v = userCartInflater.inflate(R.layout.xialalayout, null);
            ZcqAbsListView.LayoutParams p= new ZcqAbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight/2);
            v.setLayoutParams(p);
        }else{
            final OrderModle orderinfo = getItem(position);
            if (convertView == null || convertView.getTag() == null)// 占位行没有ViewHolder
            {
                viewHolder = new ViewHolder();
                // The holder is stored as the tag, so a later recycle of this order row skips
                // every findViewById lookup.
                convertView = userCartInflater.inflate(R.layout.new_order, null);

                viewHolder.cover_user_photo1 = (CustomImageView) convertView.findViewById(R.id.issue_user_photo);
                viewHolder.home_test = (TextView) convertView.findViewById(R.id.issuse_name);
                viewHolder.step_one_age = (TextView) convertView.findViewById(R.id.step_one_age);

                viewHolder.guangzhu = (LinearLayout) convertView.findViewById(R.id.guangzhu);
                viewHolder.xiebie = (LinearLayout) convertView.findViewById(R.id.xiebie);
                viewHolder.gz = (TextView) convertView.findViewById(R.id.gz);
                viewHolder.contest = (TextView)convertView.findViewById(R.id.contest);

                // 创建时间
                viewHolder.home_time1 = (TextView) convertView.findViewById(R.id.home_time1);
                viewHolder.home_time2 = (TextView) convertView.findViewById(R.id.home_time);
                viewHolder.gzimg = (ImageView)convertView.findViewById(R.id.gzimg);
                convertView.setTag(viewHolder);
            }
            else
                {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (orderinfo != null)
            {
                imageLoader.displayImage(orderinfo.getAmemberheadpic(), viewHolder.cover_user_photo1, options);
                viewHolder.home_test.setText(orderinfo.getAusername());
                viewHolder.step_one_age.setText(orderinfo.getAage());
                // Sex "1" selects the man background and any other value selects the woman one.
                if (orderinfo.getAsex().equals("1"))
                {
                    viewHolder.xiebie.setBackgroundResource(R.drawable.man);
                }
                else
                {
                    viewHolder.xiebie.setBackgroundResource(R.drawable.my_woman);
                }
                // Follow flag "0" shows the follow label, its icon and one colour; any other value
                // shows the unfollow label, a different icon and a second colour. Each branch sets
                // text, image and colour, so a recycled row keeps none of its earlier state.
                if(orderinfo.getAattentionflag().equals("0")){
                    viewHolder.gz.setText("关注");
                    viewHolder.gzimg.setImageResource(R.drawable.guanzhu2x);
                    viewHolder.gz.setTextColor(0xFF00D2FF);
                }else{
                    viewHolder.gzimg.setImageResource(R.drawable.quxiaoguanzhu2x);
                    viewHolder.gz.setText("取消关注");
                    viewHolder.gz.setTextColor(0xFF636B78);
                }
                // The listener captures this row's orderinfo, so it reports the member id and the
                // follow flag as they were when the row was bound, not any later value.
                viewHolder.guangzhu.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mListener.onRefresh(orderinfo.getAmemberid(),orderinfo.getAattentionflag());
                    }
                });

                String time1 = orderinfo.getTimeshow();
                // Expects a string like "3月15日…": text before 月 becomes home_time1 and text
                // between 月 and 日 becomes home_time2. A non-empty string without 月 throws
                // ArrayIndexOutOfBounds, and a null one throws NPE. When it is empty, both fields
                // are cleared.
                if (!time1.equals(""))
                {
                    String timeshow[] = time1.split("月");
                    String showtime[] = timeshow[1].split("日");
                    viewHolder.home_time1.setText(timeshow[0]);
                    viewHolder.home_time2.setText(showtime[0]);
                }
                else
                {
                    viewHolder.home_time1.setText("");
                    viewHolder.home_time2.setText("");
                }
                // Order flag "1" shows the created status text; any other value shows the
                // cancelled text.
                if(orderinfo.getOrderflag().equals("1")){
                    viewHolder.contest.setText("订单生成");
                }else{
                    viewHolder.contest.setText("订单\t已取消");
                }


            }
            // Both branches end in v, so the placeholder and the order row leave through the same
            // return.
            v=convertView;
        }
        return v;
    }
}
