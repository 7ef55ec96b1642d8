/*
 * Binds a list of recommended journeys to list rows and opens a detail page when a row is tapped.
 * getView reuses or inflates a row, points the shared MyQuery at it, then fills in the title,
 * image, day count, intro, an optional price and a row of comma-separated tags. Each row carries
 * its journey as the view tag. That lets the single click listener read which item was tapped and
 * pass its id to RouteDetailsWebActivity under the "relationId" extra.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.TuijianJourney;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class TuijianJourneyListAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Replaced by the list passed to the constructor, so the adapter shows the caller's list
     * object rather than a copy of it.
     */
    private ArrayList<TuijianJourney> dataList = new ArrayList<TuijianJourney>();

    private MyQuery mQuery;

    private ImageLoader mImageLoader;

    public TuijianJourneyListAdapter(Activity activity, ArrayList<TuijianJourney> dataList) {
        this.activity = activity;
        this.dataList = dataList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TuijianJourney data = dataList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_tuijian_xingcheng, parent, false);

        }
        // Rebinds the shared query to this row, so the following mQuery.id(...) calls find views
        // inside it and not in a row bound earlier.
        mQuery.recycle(convertView);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        LinearLayout ll_tag = (LinearLayout)convertView.findViewById(R.id.ll_tag);
        tvName.setText(data.getTitle());

        if (data.getImageUrl() != null) {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getImageUrl(), R.drawable.icon_zhijiao); 
        } else {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.icon_zhijiao);
        }
        
       mQuery.id(R.id.tv_days).text(data.getDays()+"日游");
       mQuery.id(R.id.tv_introduce).text(data.getContent());
       // The price is hidden when the quantity is null or the literal text "null"; a quantity of
       // "20" is shown as "预定20".
       if(data.getQty()!=null && !data.getQty().equals("null")){
		   mQuery.id(R.id.tv_price).visibility(View.VISIBLE);
		   mQuery.id(R.id.tv_price).text("预定"+data.getQty());
       }else{
           mQuery.id(R.id.tv_price).visibility(View.GONE);
       }
       
       // Clears the tags left from the journey this recycled row showed before, otherwise they
       // would pile up. A linetag of "a,b" then adds two tag views.
       ll_tag.removeAllViews();
       if(data.getLinetag()!=null && !data.getLinetag().equals("null")){
	    	  String[] tag=data.getLinetag().split(",");
	    	  for(int i=0;i<tag.length;i++){
	    		  View v =inflater.inflate(R.layout.xingcheng_tag, ll_tag,false);
	    		  TextView tv_tag =(TextView)v.findViewById(R.id.tv_tag);
	    	      tv_tag.setText(tag[i]);
	    	      ll_tag.addView(v);
	    	  }
       }
        
        // The shared click listener reads this tag to find the tapped journey and its id.
        convertView.setTag(data);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener=new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	activity.startActivity(new Intent(activity, RouteDetailsWebActivity.class).putExtra("relationId", ((TuijianJourney)view.getTag()).getId()));
        }
    };
}
