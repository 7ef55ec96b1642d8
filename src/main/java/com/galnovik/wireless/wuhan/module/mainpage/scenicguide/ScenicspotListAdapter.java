/*
 * Lists ScenicPort items as rows showing a name and a distance, reusing row views and binding them
 * through one shared MyQuery. Distances are parsed as metres and shown in km above 1000. When type
 * is 1, the distance view is hidden.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScenicspotListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the caller's list itself, so later changes to that list show
     * up here.
     */
    private ArrayList<ScenicPort> dataList = new ArrayList<ScenicPort>();
    // 适配器的数据列表
    private int type;
    private MyQuery mQuery;
    private ImageLoader mImageLoader;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public ScenicspotListAdapter(Activity activity,
                                 ArrayList<ScenicPort> dataList, int type) {
        this.activity = activity;
        this.dataList = dataList;
        this.type = type;
        this.inflater = LayoutInflater.from(activity);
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
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScenicPort data = dataList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scenicspot_listitem, parent,
                    false);
        }
        // Points the shared MyQuery at this row, so the id lookups below find its children.
        mQuery.recycle(convertView);
        mQuery.id(R.id.tv_name).text(data.getName());
        double d_distance;
        d_distance = TypeUtil.parseDouble(data.s_Distance);
        // "#.00" keeps two decimals, e.g. 1534 m gives "1.53km", 850 gives "850.00m" and 0.5 gives
        // ".50m".
        DecimalFormat df = new DecimalFormat("#.00");

        if (d_distance > 1000) {
            mQuery.id(R.id.tv_distance)
                    .text(df.format(d_distance / 1000) + "km");
        } else {
            mQuery.id(R.id.tv_distance).text(df.format(d_distance) + "m");
        }
        // Type 1 hides the distance; any other type shows it.
        if (type == 1) {
            mQuery.id(R.id.tv_distance).visibility(View.GONE);
        } else {
            mQuery.id(R.id.tv_distance).visibility(View.VISIBLE);
        }
        return convertView;
    }

}
