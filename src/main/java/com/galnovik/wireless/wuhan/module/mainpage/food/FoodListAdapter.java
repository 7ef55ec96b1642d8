/*
 * Binds shops from a caller-supplied list into listitem_shop rows and opens the food detail screen
 * on tap. It builds its own MyQuery and ImageLoader from the activity. getView fills image, name
 * and distance and tags each row with its Shop. The click listener forwards that Shop together
 * with the constructor's n value.
 */
package com.galnovik.wireless.wuhan.module.mainpage.food;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Shop;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.FoodDetailCityActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 美食列表
 */
public class FoodListAdapter extends BaseAdapter {
    private ArrayList<Shop> dataList = new ArrayList<Shop>();
    private ImageLoader mImageLoader;
    private MyQuery mQuery;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Passed unchanged to the detail screen as the "n" extra.
     */
    private int n;

    public FoodListAdapter(Activity activity, ArrayList<Shop> dataList, int n) {
        this.activity = activity;
        // Keeps the caller's own list object, so the caller changes rows by editing that list and
        // notifying this adapter.
        this.dataList = dataList;
        this.n = n;
        inflater = LayoutInflater.from(activity);
        mQuery = new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Shop restaurant = dataList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_shop, parent,
                    false);
        }
        // Points mQuery at this row so later id lookups find this row's views.
        mQuery.recycle(convertView);
        // The literal text "null" is treated like a missing URL, so the default picture is shown.
        if (restaurant.getUrlReduce() != null
                && !restaurant.getUrlReduce().equals("null")) {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image),
                    restaurant.getUrlReduce(), R.drawable.default_pic1);
        } else {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
                    R.drawable.default_pic1);
        }
        mQuery.id(R.id.tv_name).text(restaurant.getName());
        final DecimalFormat df = new DecimalFormat("#.0");
        // Values over 1000 are shown in kilometres with one decimal, for example 2300 gives
        // "2.3km". Other values are shown as they are with an m suffix.
        if (restaurant.getDistance() > 1000) {
            mQuery.id(R.id.tv_distance).text(
                    df.format((double) restaurant.getDistance() / 1000) + "km");
        } else {
            mQuery.id(R.id.tv_distance).text(restaurant.getDistance() + "m");
        }
        // Type and price are hidden on every bind because rows are reused.
        mQuery.id(R.id.tv_type).visibility(View.GONE);
        mQuery.id(R.id.tv_price).visibility(View.GONE);
        // The tag carries the Shop to clickListener. A tap opens the detail screen only if the
        // row's view id is scenic_list.
        convertView.setTag(restaurant);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scenic_list:
                    activity
                            .startActivity(new Intent(activity,
                                    FoodDetailCityActivity.class).putExtra(
                                    "Shop", (Shop) v.getTag()).putExtra("n", n));
                    break;
            }
        }
    };
}
