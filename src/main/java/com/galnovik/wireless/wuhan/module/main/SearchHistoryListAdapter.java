/*
 * Adapter for the search-history list that draws one TextView row for each string in a list the
 * caller owns. It keeps only a reference to that list, so the caller's changes show after the list
 * view is refreshed.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;

import java.util.ArrayList;

/**
 * 搜索历史: one row per keyword searched before. SearchActivity fills and refills the list in
 * place and handles the row clicks.
 */
public class SearchHistoryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> dataList = new ArrayList<String>();

	public SearchHistoryListAdapter(Activity act, ArrayList<String> list) {
		// This keeps the caller's list, not a copy, so SearchHistoryListAdapter reads whatever the
		// caller puts in it.
		dataList = list;
		inflater = LayoutInflater.from(act);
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
		View view = convertView;
		// A recycled row is reused as it is, and only its text is replaced below.
		if (view == null) {
			view = inflater.inflate(R.layout.search_history_listitem, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(dataList.get(position));
		return view;
	}
}
