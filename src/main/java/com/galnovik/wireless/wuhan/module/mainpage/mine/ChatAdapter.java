/*
 * Shows chat messages as left or right bubbles, choosing the layout by whether a message is
 * incoming. getItemViewType reports the same split, so the list only hands back a recycled row of
 * the matching layout. Because of that, the flag stored in the holder stays true to its row.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;

import java.util.ArrayList;

class ChatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ChatMsg> al_msg;

	static final int I_MSG_FROM = 0;
	static final int I_MSG_TO = 1;

	private static final int I_TYPE_COUNT = 2;

	public ChatAdapter(Context context, ArrayList<ChatMsg> msg) {
		al_msg = msg;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return al_msg == null ? 0 : al_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return al_msg == null ? null : al_msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMsg entity = al_msg.get(position);
		boolean isComMsg = entity.b_isComMsg;

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			if (isComMsg) {
				// Inflated without a parent, so the layout params on the XML root are not applied.
				convertView = mInflater.inflate(R.layout.adapter_feedback_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_feedback_right, null);
		
			}

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.b_isComMsg = isComMsg;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Hidden first because rows are recycled; the time is shown only for an incoming message
		// at position 0.
		holder.tv_time.setVisibility(View.GONE);
		if (holder.b_isComMsg && position == 0) {
			holder.tv_time.setVisibility(View.VISIBLE);
		}

		holder.tv_time.setText(entity.s_time);
		holder.tv_content.setText(entity.s_content);

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {

		// A null list or a null item counts as incoming (I_MSG_FROM).
		return al_msg != null ? (al_msg.get(position) == null ? I_MSG_FROM
				: (al_msg.get(position).b_isComMsg ? I_MSG_FROM : I_MSG_TO))
				: I_MSG_FROM;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values that getItemViewType can return.
		return I_TYPE_COUNT;
	}

	static class ViewHolder {

		TextView tv_time;
		TextView tv_content;

		boolean b_isComMsg;
	}
}
