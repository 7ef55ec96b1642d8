/*
 * Gives a ListView or GridView the full height of all its rows, measuring them one by one from the
 * adapter, and writes that height into the view's layout params.
 */
package com.galnovik.wireless.wuhan.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在 ScrollView 中的 ListView / GridView 按全部子项设置高度
 */
public class ListViewUtil {

	/**
	 * 按全部子项计算 ListView 高度并设置
	 * 
	 * @return 计算出的高度，无适配器时返回 0
	 */
	public static int getListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED, so each row reports its natural height; every row view
			// is newly created for this.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (adapter.getCount() > 1) {
			// Dividers fall only between rows, so 4 items add 3 divider heights.
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		if (params != null) {
			params.height = totalHeight;
			listView.setLayoutParams(params);
		}
		return totalHeight;
	}

	/**
	 * 按全部子项（每行取第一列的高度）设置 GridView 高度
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		// A column count of zero or less is treated as one column.
		if (columns <= 0) {
			columns = 1;
		}
		int count = adapter.getCount();
		int rows = (count + columns - 1) / columns;
		int totalHeight = 0;
		// Only the first item of each row is measured: with 7 items in 3 columns, rows is 3 and
		// items 0, 3 and 6 are measured.
		for (int i = 0; i < count; i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		if (rows > 1) {
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params != null) {
			params.height = totalHeight;
			gridView.setLayoutParams(params);
		}
	}
}
