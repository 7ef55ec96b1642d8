/*
 * Maps a DataCollection to a ContentValues row keyed by DBConst's data_collection column names.
 */
package com.galnovik.wireless.wuhan.db;

import android.content.ContentValues;

import com.galnovik.wireless.wuhan.entity.DataCollection;

public class ContentValueClass {

	/**
	 * 离线数据收集
	 */
	public static ContentValues setDataCollection(DataCollection mDataCollection) {
		ContentValues values = new ContentValues();
		values.put(DBConst.COLUMN_OPERATORTYPE, Integer.valueOf(mDataCollection.getType()));
		values.put(DBConst.COLUMN_CREATETIME, mDataCollection.getTime());
		values.put(DBConst.COLUMN_ARG_1, mDataCollection.getArg1());
		// arg_2 and arg_3 get no key, so an insert leaves them at the column default.
		values.put(DBConst.COLUMN_ARG_4, mDataCollection.getArg4());
		return values;
	}
}
