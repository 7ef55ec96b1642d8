/*
 * Holds one collected-data record: a type, a time string and four string arguments. It can also
 * load the newest stored record of a given operator type from the data-collection table. That
 * lookup fills time, arg1 and arg4 from the table and arg2 from DeviceInfo.getDeviceMac(), while
 * the four-argument constructor leaves arg2 and arg3 null.
 */
package com.galnovik.wireless.wuhan.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovik.wireless.wuhan.db.DBConst;
import com.galnovik.wireless.wuhan.util.DeviceInfo;

public class DataCollection {
	private String time;
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;

	public DataCollection() {

	}

	/**
	 * Get the latest collected record of the given operator type.
	 * @param db
	 * @param type
	 * @return
	 */
	public static DataCollection getDataCollectionByType(SQLiteDatabase db,
			int type) {
		DataCollection dataCollection = null;
		Cursor cursor;
		// Only types 1 and 2 are queried; any other type returns null without touching the
		// database.
		switch (type) {
		case 1:
			// The order-by string carries "limit 1", so the query yields at most one row, the one
			// with the highest create time. Cursor indices 0, 1 and 2 follow the requested
			// columns: create time, arg 1 and arg 4.
			cursor = db
					.query(DBConst.TABLE_DATA_COLLECTION, new String[] {
							DBConst.COLUMN_CREATETIME,
							DBConst.COLUMN_ARG_1,
							DBConst.COLUMN_ARG_4 },
							DBConst.COLUMN_OPERATORTYPE + "=1", null, null, null,
							DBConst.COLUMN_CREATETIME + " desc limit 1");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dataCollection = new DataCollection();
					dataCollection.setType(type);
					dataCollection.setTime(cursor.getString(0));
					dataCollection.setArg1(cursor.getString(1));
					dataCollection.setArg2(DeviceInfo.getDeviceMac());
					dataCollection.setArg4(cursor.getString(2));
				}
				// The cursor is closed whether or not a row was found, and an empty result leaves
				// dataCollection null.
				cursor.close();
			}
			break;
		case 2:
			cursor = db
					.query(DBConst.TABLE_DATA_COLLECTION, new String[] {
							DBConst.COLUMN_CREATETIME,
							DBConst.COLUMN_ARG_1,
							DBConst.COLUMN_ARG_4 },
							DBConst.COLUMN_OPERATORTYPE + "=2", null, null,
									null,
									DBConst.COLUMN_CREATETIME + " desc limit 1");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dataCollection = new DataCollection();
					dataCollection.setType(type);
					dataCollection.setTime(cursor.getString(0));
					dataCollection.setArg1(cursor.getString(1));
					dataCollection.setArg2(DeviceInfo.getDeviceMac());
					dataCollection.setArg4(cursor.getString(2));
				}
				cursor.close();
			}
			break;
		default:
			break;
		}
		return dataCollection;
	}

	public DataCollection(int type, String time, String arg1, String arg4) {
		setType(type);
		setTime(time);
		this.arg1 = arg1;
		this.arg4 = arg4;
	}

	/**
	 * Both the lookup and the four-argument constructor set type; the no-argument constructor
	 * leaves it 0.
	 */
	private int type;

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public String getArg3() {
		return arg3;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	public String getArg4() {
		return arg4;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
