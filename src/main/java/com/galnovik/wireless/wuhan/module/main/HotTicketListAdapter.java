/*
 * Binds a list of HotTicket items into rows built from listitem_hot_ticket, filling name, first
 * image, price, sales count and refund label through one shared MyQuery and ImageLoader. Each row
 * stores its HotTicket as its tag, and the shared click listener reads that tag back to open
 * WriteOrderActivity with the ticket's id as "productId".
 */
package com.galnovik.wireless.wuhan.module.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.HotTicket;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.order.WriteOrderActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class HotTicketListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HotTicket> dataList = new ArrayList<HotTicket>();
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    private MyQuery mQuery;
    /**
     * One listener is shared by every row; it depends on getView having set the row's tag to a
     * HotTicket before any click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fl_ticket:
                    activity.startActivity(new Intent(activity,WriteOrderActivity.class).putExtra("productId",((HotTicket)view.getTag()).getId()));
                    break;
            }
        }
    };

    public HotTicketListAdapter(Activity activity, ArrayList<HotTicket> dataList) {
        this.activity = activity;
        // The caller's list replaces the default empty list, so a null argument would make
        // getCount throw.
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(activity);
        mQuery = new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HotTicket data = dataList.get(position);
        Log.e("HotTicketListAdapter", "getView======================position:" + position);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.listitem_hot_ticket, parent, false);
        // The single MyQuery serves every row, so it is pointed at this row before the id lookups
        // below.
        mQuery.recycle(convertView);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getName());
        // Falls back to the placeholder for a null list, an empty list or an empty first URL; with
        // ["", "b"] the placeholder is shown and "b" is ignored.
        if (data.getImgurl() != null && data.getImgurl().size() != 0 && !TextUtils.isEmpty(data.getImgurl().get(0))) {
            Log.e("imgurl",data.getImgurl().get(0));
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getImgurl().get(0),R.drawable.icon_zhijiao);
        }else{
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,R.drawable.icon_zhijiao);
        }
        mQuery.id(R.id.tv_price).text("￥"+data.getPrice());
        // A volume of 0 hides the label, while 12 shows "已售12".
        if(data.getSalesVolume() == 0){
            mQuery.id(R.id.tv_sale_num).visibility(View.GONE);
        }else {
            // recycled rows may still have the sales label hidden
            mQuery.id(R.id.tv_sale_num).visibility(View.VISIBLE);
            mQuery.id(R.id.tv_sale_num).text("已售" + data.getSalesVolume());
        }
        // Both branches set text and background, so a recycled row never keeps the previous
        // ticket's refund style.
        if(data.isIsReturnProduct()){
            mQuery.id(R.id.tv_is_tuikuan).text("支持退款");
            mQuery.id(R.id.tv_is_tuikuan).background(R.drawable.xingcheng_green_bg);
        }else{
            mQuery.id(R.id.tv_is_tuikuan).text("不支持退款");
            mQuery.id(R.id.tv_is_tuikuan).background(R.drawable.xingcheng_blue_bg);
        }
        // Read back by clickListener to find the product id.
        convertView.setTag(data);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }
}
