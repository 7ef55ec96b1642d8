/*
 * Fills each cell of a grid of scenic areas from the shared list it was given, and opens
 * ScenicDetailActivity with the tapped item. getView reuses a cell when one is passed in, points
 * the single mQuery at it, then sets the image, name, price, level, view count, distance and the
 * two badges. The type given to the constructor picks where the image URL comes from. Every
 * visibility is set on each call, so a reused cell never keeps a badge or level left over from an
 * earlier item.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description:网格 适配器
 */

public class ScenicGridAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
    private MyQuery mQuery;
    private ImageLoader mImageLoader;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.grid_item:
                    // Acts only when the clicked view has the id grid_item; the item comes from
                    // the tag set at the end of getView.
                    activity.startActivity(new Intent(activity, ScenicDetailActivity.class).putExtra("ScenicArea", (ScenicArea)v.getTag()));
                    break;
            }
        }
    };
    private int type;

    /**
     * Keeps the caller's list rather than a copy, so items the caller adds appear after
     * notifyDataSetChanged. A type of 0 takes the image from the first attachment; any other value
     * uses s_UrlReduce.
     */
    public ScenicGridAdapter(Activity a, ArrayList<ScenicArea> dataList, int type) {
        activity = a;
        this.dataList = dataList;
        inflater = LayoutInflater.from(a);
        mQuery = new MyQuery(a);
        mImageLoader = new ImageLoader(mQuery);
        this.type = type;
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
        ScenicArea data = dataList.get(position);
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.gridlist_scenic, parent, false);
        }
        // One query object serves every cell, so it is pointed at this cell before any of the id()
        // lookups below.
        mQuery.recycle(v);
        Log.e("ScenicArea======================position", position + "");
        Log.e("ScenicArea======================s_UrlReduce", String.valueOf(data.s_UrlReduce));
        // Both sources fall back to default_pic1: type 0 when the attachment list is null or
        // empty, other types when s_UrlReduce is null.
        if (type == 0) {
            if (data.getS_AttachmentList() != null && data.getS_AttachmentList().size() != 0) {
                mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), data.getS_AttachmentList().get(0).s_Url, R.drawable.default_pic1);
            } else {
                mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), null, R.drawable.default_pic1);
            }
        } else {
            if (data.s_UrlReduce != null) {
                mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), data.s_UrlReduce, R.drawable.default_pic1);
            } else {
                mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), null, R.drawable.default_pic1);
            }
        }
        mQuery.id(R.id.tv_name).text(data.s_CnName);
        // The price view is hidden on every call, so the text set below is never shown.
        mQuery.id(R.id.tv_price).visibility(View.GONE);
        // An empty or zero price gets the fixed free label, so "0.00" parses to 0 and takes that
        // label, while "35" shows as ￥35.
        if (!data.s_LowPrice.equals("") && Double.parseDouble(data.s_LowPrice) != 0) {
            mQuery.id(R.id.tv_price).text("￥" +data.s_LowPrice);
        } else {
            mQuery.id(R.id.tv_price).text("免费");
        }
        // Numeric stars 1 to 5 become that many A's, so "3" shows AAA; any other number gets the
        // unrated label. A value that is not numeric shows as given, unless it is the literal text
        // "null" or empty.
        if (TextUtil.isNumeric(data.s_ScenicStar)) {
            if(data.s_ScenicStar.equals("1")){
                mQuery.id(R.id.tv_level).text("A");
            }else if(data.s_ScenicStar.equals("2")){
                mQuery.id(R.id.tv_level).text("AA");
            }else if(data.s_ScenicStar.equals("3")){
                mQuery.id(R.id.tv_level).text("AAA");
            }else if(data.s_ScenicStar.equals("4")){
                mQuery.id(R.id.tv_level).text("AAAA");
            }else if(data.s_ScenicStar.equals("5")){
                mQuery.id(R.id.tv_level).text("AAAAA");
            }else {
                mQuery.id(R.id.tv_level).text("未评级");
            }

        } else {
            if (data.s_ScenicStar.equals("null") || data.s_ScenicStar.equals("")) {
                mQuery.id(R.id.tv_level).text("未评级");
            } else {
                mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
            }
        }
        // For one named scenic area, the level view is hidden only when it holds the unrated
        // label; every other case sets it back to visible.
        if (data.getName().equals("汉口江滩公园") && mQuery.id(R.id.tv_level).getText().toString().equals("未评级")) {
            mQuery.id(R.id.tv_level).visibility(View.GONE);
        } else {
            mQuery.id(R.id.tv_level).visibility(View.VISIBLE);
        }
        mQuery.id(R.id.tv_num).text("浏览量" + data.s_BrowseCount);
        // Distance is in metres. Above 1000 it is shown in km with one decimal, so "2345" becomes
        // 2.3km. At 1000 or below the parsed number prints as is, so "800" becomes 800.0m.
        DecimalFormat df = new DecimalFormat("#.0");
        if (TypeUtil.parseDouble(data.s_Distance) > 1000) {
            mQuery.id(R.id.tv_distance).text(df.format(Double.parseDouble(data.s_Distance) / 1000) + "km");
        } else {
            mQuery.id(R.id.tv_distance).text(TypeUtil.parseDouble(data.s_Distance) + "m");
        }
        // The recommended badge shows only when s_IsRecommend is exactly "1".
        if (data.s_IsRecommend.equals("1")) {
            mQuery.id(R.id.ll_is_tuijian).visibility(View.VISIBLE);
        } else {
            mQuery.id(R.id.ll_is_tuijian).visibility(View.GONE);
        }
        if (data.s_IsHasActivity) {
            mQuery.id(R.id.ll_is_huodong).visibility(View.VISIBLE);
        } else {
            mQuery.id(R.id.ll_is_huodong).visibility(View.GONE);
        }
        // The tag carries the item to clickListener, which reads it back when the cell is tapped.
        v.setTag(data);
        v.setOnClickListener(clickListener);
        return v;
    }

}
