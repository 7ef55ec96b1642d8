/*
 * Binds a list of SceneArea items to rows that each show a name, a placeholder image and a price
 * truncated to a whole number, with the ll_daohang-style row hidden on the first item. Row views
 * are reused when the list passes one back, and mQuery is pointed at the current row before any
 * lookup.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.SceneArea;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

/**
 * 景点列表的adapter
 */
public class MakeRouteListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<SceneArea> dataList = new ArrayList<SceneArea>();
    private MyQuery mQuery;
    private ImageLoader mImageLoader;

    public MakeRouteListAdapter(Activity activity, ArrayList<SceneArea> dataList) {
        super();
        this.activity = activity;
        this.dataList = dataList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        SceneArea data = dataList.get(position);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.makeroute_scenic_listitem, parent, false);

        // The mQuery lookups below resolve inside this row only because recycle points mQuery at
        // it first.
        mQuery.recycle(convertView);
        if (position == 0) {
            mQuery.id(R.id.rl_daohang).visibility(View.GONE);
        } else {
            mQuery.id(R.id.rl_daohang).visibility(View.VISIBLE);
        }

        // Always passes a null URL, so every row shows default_pic1.
        mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
        mQuery.id(R.id.tv_name).text(data.getName());
        // The price is cast to int, so 12.9 shows ￥12.
        mQuery.id(R.id.tv_price).text("￥" + (int) data.getPrice());

        // Stores this row's SceneArea as the view's tag.
        convertView.setTag(data);
        convertView.findViewById(R.id.ll_scene).setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * One listener instance shared by every row's ll_scene view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };


}
