/*
 * Shows a list of tickets, one row per Ticket, with its name and its price after a fullwidth yen
 * sign. Rows are reused by the list, and each row's booking area keeps its Ticket as a tag. One
 * shared click listener reads that tag back. If a user id is stored, it opens the order form with
 * the ticket; otherwise it opens the login screen.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.order.WriteOrderActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class TicketsListAdapter extends BaseAdapter {

	private ArrayList<Ticket> dataList = new ArrayList<Ticket>();
	private Activity activity;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader ;

	public TicketsListAdapter(Activity activity, ArrayList<Ticket> data) {
		this.activity = activity;
		this.dataList = data;
		this.inflater = LayoutInflater.from(activity);
		this.mQuery = new MyQuery(activity);
		this.mImageLoader=new ImageLoader(mQuery);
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ticket data = dataList.get(position);
		// A recycled row is refilled below, so every field and the tag must be set again on each
		// call or the row would show the old ticket.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.scenic_ticket_list, parent, false);
		}
		// The shared query object is pointed at this row before the id() lookups, which must come
		// after it.
		mQuery.recycle(view);
		mQuery.id(R.id.tv_name).text(data.getName());
		mQuery.id(R.id.tv_price).text("\uffe5"+data.getPrice());
		// The tag carries the ticket so the single shared listener can tell which row's booking
		// area was tapped.
		view.findViewById(R.id.ll_yuding).setTag(data);
		view.findViewById(R.id.ll_yuding).setOnClickListener(clickListener);
		return view;
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_yuding:
				// An empty user id counts as logged out. getUserId must not return null, because
				// equals is called on its result.
				if(!KApplication.s_preferences.getUserId().equals("")){
					activity.startActivity(new Intent(activity, WriteOrderActivity.class).putExtra("ticket", (Ticket)v.getTag()));
				}else{
					activity.startActivity(new Intent(activity, LoginActivity.class));
				}
				break;

			default:
				break;
			}
		}
	};
}
