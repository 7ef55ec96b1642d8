/*
 * Wraps one SQLite database, the file Tour.db under Const.APPPATH, behind a static handle that
 * create and getInstance reopen whenever it is null or closed. Most methods fall into two groups.
 * Sync methods take a server JSONArray and, record by record, run REPLACE INTO when the record's
 * enable flag is set or a DELETE by id when it is not. Read methods run a query, walk the cursor
 * and map its columns onto entity objects. Several entity types keep many fields in one
 * detail-message column joined by the literal ' SEPARATOR ', and offline packages are tracked in
 * offline_data by name, which some readers join on. create must run once before getInstance
 * returns a non-null object.
 */
package com.galnovik.wireless.wuhan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.BroadcastSpot;
import com.galnovik.wireless.wuhan.entity.City;
import com.galnovik.wireless.wuhan.entity.DataCollection;
import com.galnovik.wireless.wuhan.entity.Image;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.entity.SceneSpot;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.entity.Voice;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.OverallViewPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.util.DES;
import com.galnovik.wireless.wuhan.util.GenerateSequenceUtil;
import com.galnovik.wireless.wuhan.util.Lg;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade: every method works on the shared static db handle, so all callers see one
 * connection and its data. The handle is reopened lazily and is never closed in this class.
 */
public class LocalDB {

	/**
	 * Built once by create and then reused; getInstance only hands it back, so it stays null until
	 * create has been called at least once.
	 */
	private static LocalDB sInstance = null;
	/**
	 * Public and static, so any class can run SQL on it directly; it is reassigned whenever it is
	 * found null or closed.
	 */
	public static SQLiteDatabase db;

	/**
	 * Opens or creates the database file when the handle is missing or closed, then builds the
	 * singleton on first use. Calling it again reopens the file only if needed and returns the
	 * same instance.
	 */
	public static LocalDB create(){
		File databaseFile = new File(Const.APPPATH + "/" + "Tour.db");
		if (db == null || !db.isOpen())
			db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		if (sInstance == null) {
			sInstance = new LocalDB();
		}
		Debug.loadTag(sInstance.getClass());
		return sInstance;

	}

	/**
	 * Reopens the handle like create but never builds the instance, so before the first create
	 * call it returns null even though the database is open.
	 */
	public static LocalDB getInstance() {
		File databaseFile = new File(Const.APPPATH + "/" + "Tour.db");
		if (db == null || !db.isOpen())
			db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		return sInstance;
	}


	/**
	 * 更新下载状态
	 * 
	 * @param dataId
	 * @param newState
	 */
	public void updateDownLoadStatus(String dataId , int newState ){
		// Sets the load state of the offline_data rows whose data id matches; the id is quoted
		// into the WHERE clause, and an unknown id simply updates zero rows.
		ContentValues cv = new ContentValues();
		cv.put(DBConst.COLUMN_DATA_LOAD_STATE, newState);
		String where = DBConst.COLUMN_DATA_ID + " = " + "'"+dataId+"'";
		db.update(DBConst.TABLE_OFFLINE_DATA, cv, where, null);
	}
	
	
	/**
	 * Moves every offline_data row in oldState to newState in one statement, e.g. (2, 0) resets
	 * all rows at state 2 back to 0 while rows in other states are untouched.
	 */
	public void updateDownloadStatus(int oldState, int newState) {
		ContentValues cv = new ContentValues();
		cv.put(DBConst.COLUMN_DATA_LOAD_STATE, newState);
		String where = DBConst.COLUMN_DATA_LOAD_STATE + " = " + oldState;
		db.update(DBConst.TABLE_OFFLINE_DATA, cv, where, null);
	}


	/**
	 * Status -1 means no filter; any other value adds WHERE data_load_state=status, so
	 * getAllOfflineData(0) returns only rows at state 0. An empty table gives an empty list, never
	 * null.
	 */
	public ArrayList<OfflineData> getAllOfflineData(int status) {
		ArrayList<OfflineData> list = new ArrayList<OfflineData>();
		
		String sql = "SELECT * FROM offline_data";
		if (status!=-1) {
			sql = sql+" WHERE data_load_state="+status;
		}
		Debug.E("getAllOfflineData=======================sql:%s", sql);
		Cursor cursor = db.rawQuery(sql,null);
		if (cursor!= null) {
			// moveToFirst returns false on an empty result, which ends the loop before any column
			// is read.
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				OfflineData offlineData = new OfflineData();
				offlineData.setmId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DATA_ID)));
				offlineData.setmAddres(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DATA_ADDRESS)));
				offlineData.setmName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DATA_NAME)));
				offlineData.setmSize(cursor.getFloat(cursor.getColumnIndex(DBConst.COLUMN_DATA_SIZE)));
				offlineData.setmState(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_DATA_LOAD_STATE)));
				offlineData.setmCreateTime(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DATA_CREATE_TIME)));
				// The download URL is not stored; it is rebuilt from a fixed prefix with the data
				// address used twice, as folder and as zip name, so address abc yields
				// .../abc/abc.zip.
				offlineData.setUrl("http://app.tourguide.example/MapSource/"+offlineData.getmAddres()+"/"+offlineData.getmAddres()+".zip");
				Debug.E("getAllOfflineData=======================data.getName:%s", offlineData.getmName());
				list.add(offlineData);
			}
			cursor.close();
		}
		Debug.E("getAllOfflineData=======================dataList.size:%d", list.size());
		return list;
	}




	/**
	 * 根据id列表查询语音
	 * 
	 * @param ids
	 * @return
	 */
	public ArrayList<Voice> getVoiceListByIds(String ids) {
		// Null or empty ids return an empty list at once, so no query runs.
		ArrayList<Voice> voicesList = new ArrayList<Voice>();
		if (TextUtils.isEmpty(ids)) {
			return voicesList;
		}
		// String.split drops trailing empty strings, so a trailing comma, like the one
		// getSpotIdByAreaId leaves, adds no empty id: '1,2,' gives two ids.
		String[] idArr = ids.split(",");
		if (idArr != null && idArr.length > 0) {
			int length = idArr.length;
			String selectionArgs = "";
			// Each id is quoted and followed by a comma; the last comma is then cut and the whole
			// wrapped in parentheses, so ids a,b become ('a','b') for the IN clause.
			for (int i = 0; i < length; i++) {
				selectionArgs = selectionArgs + "'" + idArr[i] + "'" + ",";
			}
			if (!TextUtils.isEmpty(selectionArgs)) {
				selectionArgs = "("
						+ selectionArgs.substring(0, selectionArgs.length() - 1)
						+ ")";
			}
			String where = DBConst.COLUMN_VOICE_ID + " in " + selectionArgs;
			Cursor cursor = db.query(DBConst.TABLE_VOICE, null, where, null,
					null, null, null);
			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the
				// while loop does not run.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Voice tmp = new Voice(cursor.getString(cursor
							.getColumnIndex(DBConst.COLUMN_VOICE_ID)),
							cursor.getString(cursor
									.getColumnIndex(DBConst.COLUMN_VOICE_DETAIL_MESSAGE)));
					voicesList.add(tmp);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		return voicesList;
	}

	/**
	 * @Description: 通过theme id 来寻找 SpotId 
	 * @param 传入主题id
	 * @return SpotId的字串，Id之间用逗号分割
	 */
	public String getSpotIdByAreaId(String areaId) {
		// A comma follows every id, so ids 1 and 2 give '1,2,'; an area with no spots gives an
		// empty string.
		String SpotIdStr = "";
		String sqlString = "SELECT id FROM scene_spot WHERE scene_area_id='"
				+ areaId + "'";
		Cursor cursor = db.rawQuery(sqlString, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst(); hasNext
					&& !cursor.isAfterLast(); cursor.moveToNext()) {
				SpotIdStr += cursor
						.getString(cursor.getColumnIndex("id"));
				SpotIdStr += ",";
			}

			cursor.close();
		}
		return SpotIdStr;
	}

	/**
	 * @Description: 根据主题id 来获取到 SceneSpot 列表
	 * @param 传入主题id
	 * @return SceneSpot 列表
	 */
	public ArrayList<SceneSpot> getSceneSpotsByArea(String themeId) {
		// Spots of one area, highest rank first. Each spot costs two more queries, one for images
		// and one for voices, so the work grows with the number of spots.
		ArrayList<SceneSpot> sceneSpots = new ArrayList<SceneSpot>();
		String sqlString = "select * from " + DBConst.TABLE_SCENE_SPOT
				+ " where " + DBConst.COLUMN_SPOT_AREA_ID + "='" + themeId
				+ "' order by rank desc";
		Cursor cursor = db.rawQuery(sqlString, null);

		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst(); hasNext
					&& !cursor.isAfterLast(); cursor.moveToNext()) {
				SceneSpot sceneSpot = new SceneSpot(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
				sceneSpot.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
				// Images and voices are loaded only after the id is set, since both lookups key on
				// it.
				sceneSpot.setImages(getImagesByPoiId(sceneSpot.getId()));
				sceneSpot.setVoices(getAllVoiceById(sceneSpot.getId()));
				sceneSpots.add(sceneSpot);
			}
			cursor.close();
		}
		return sceneSpots;
	}

	/**
	 * Returns the broadcast spots; with an AreaId only those whose voice
	 * belongs to the area or to one of its spots.
	 */
	public ArrayList<BroadcastSpot> getAllVoices(String AreaId) {
		ArrayList<BroadcastSpot> list = new ArrayList<BroadcastSpot>();
		// The always-true 1 != 0 lets the optional area filter be appended as a plain AND clause.
		String sql = "SELECT * FROM broadcast_spot WHERE 1 != 0 ";
		// Two levels of subquery: scene_spot ids of the area select voice rows, and those voice
		// ids then filter broadcast_spot.voice_id.
		if (!TextUtils.isEmpty(AreaId))
			sql += "AND voice_id IN (SELECT id FROM voice WHERE spot_id IN (SELECT id FROM scene_spot WHERE scene_area_id ='"
					+ AreaId
					+ "') OR spot_id ='"
					+ AreaId
					+ "')" ;

		Log.e("zl",sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				BroadcastSpot bs = new BroadcastSpot();
				// Coordinates are stored as text; a null, blank or non-numeric value makes parsing
				// throw and both lat and lon fall back to 0, so one bad field zeroes the pair.
				try {
					bs.setLat(Float
							.parseFloat(cursor.getString(
									cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_LATITUDE))
									.trim()));
					bs.setLon(Float
							.parseFloat(cursor.getString(
									cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_LONGITUDE))
									.trim()));
				} catch (Exception e) {
					bs.setLat(0f);
					bs.setLon(0f);
				}

				bs.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_BROADCAST_ID)));
				// Distance is parsed outside the try, so the column must hold an integer string; a
				// null or non-numeric value throws out of the method.
				bs.setDistance(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_BROADCAST_DISTANCE))));
				bs.setAngle(cursor.getInt(cursor
						.getColumnIndex(DBConst.COLUMN_BROADCAST_ANGLE)));
				bs.setVoiceId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_BROADCAST_VOICE_ID)));
				list.add(bs);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * @Description:插入一条点赞或收藏到表中
	 * @param data
	 *            一个DataCollection 对象
	 */
	public void insertCollectData(DataCollection data) {
		// Column values come from ContentValueClass.setDataCollection; the row id that insert
		// returns is not used.
		db.insert(DBConst.TABLE_DATA_COLLECTION, null,
				ContentValueClass.setDataCollection(data));
	}

	/**
	 * @Description:删除所有点赞收藏数据
	 */
	public void clearDataCollect() {
		// A null where clause deletes every row of the collection table.
		db.delete(DBConst.TABLE_DATA_COLLECTION, null, null);
	}

	/**
	 * @Description: 获取所有点赞收藏数据
	 * @return 将点赞和收藏数据转为json字串并DES加密后返回
	 */
	public String getCollectData() {
		// Type 1 fills praiseData and type 2 collectData; either may be null and is then left out,
		// so with neither the method encrypts '[]'.
		DataCollection praiseData = DataCollection.getDataCollectionByType(db,
				1);
		DataCollection collectData = DataCollection.getDataCollectionByType(db,
				2);
		ArrayList<String> list = new ArrayList<String>();
		if (praiseData != null)
			list.add(JSON.toJSONString(praiseData));
		if (collectData != null)
			list.add(JSON.toJSONString(collectData));
		// ArrayList.toString joins the entries with ', ' inside brackets, so two entries give
		// [json1, json2]; that text is what DES.encryptForDES receives.
		return DES.encryptForDES(list.toString());
	}

	/**
	 * 更新Hotel
	 * 
	 * @param array
	 * @throws JSONException
	 */
	public void updateHotel(JSONArray array) throws JSONException {
		// Each record is applied on its own: IsEnable 1 upserts through REPLACE INTO on the
		// table's key, anything else, including a missing flag since optInt defaults to 0, deletes
		// by Id. Records run in array order, so a later record for the same Id wins.
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				// Twelve descriptive fields, Name first and Longitude last, are packed into the
				// single detail-message column with the literal ' SEPARATOR ' between them; this
				// order is the layout that column holds.
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Address") + " SEPARATOR "
						+ object.optString("Telephone") + " SEPARATOR "
						+ object.optString("Website") + " SEPARATOR "
						+ object.optString("Fax") + " SEPARATOR "
						+ object.optString("BusinessHours") + " SEPARATOR "
						+ object.optString("PriceRange") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("Traffic") + " SEPARATOR "
						+ object.optString("Latitude") + " SEPARATOR "
						+ object.optString("Longitude");
				// StarLevel falls back to 0 when missing while absent text fields become empty
				// strings through optString; every value, numeric or not, is written as a quoted
				// text literal.
				sql = "REPLACE INTO " + DBConst.TABLE_HOTEL + "("
						+ DBConst.COLUMN_HOTEL_ID + ","
						+ DBConst.COLUMN_HOTEL_STAR + ","
						+ DBConst.COLUMN_HOTEL_RANK + ","
						+ DBConst.COLUMN_HOTEL_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_HOTEL_DISTRICT_ID + ","
						+ DBConst.COLUMN_HOTEL_LOW_PRICE + ","
						+ DBConst.COLUMN_HOTEL_CITY_ID + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optInt("StarLevel", 0) + "','"
						+ object.optString("Rank") + "','" + message + "','"
						+ object.optString("DistrictId") + "','"
						+ object.optString("MinPrice") + "','"
						+ object.optString("CityId") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_HOTEL + " where "
						+ DBConst.COLUMN_HOTEL_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			// No transaction is opened in this method, so if a later record throws, the earlier
			// records stay applied unless the caller wraps the call in one.
			db.execSQL(sql);
		}
	}

	/**
	 * Same upsert-or-delete pattern as updateHotel; nine room fields are packed into the detail
	 * message, and the HotelId link keeps its own column.
	 */
	public void updateRoom(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Area") + " SEPARATOR "
						+ object.optString("Floor") + " SEPARATOR "
						+ object.optString("Network") + " SEPARATOR "
						+ object.optString("BedType") + " SEPARATOR "
						+ object.optString("Computer") + " SEPARATOR "
						+ object.optString("Breakfast") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("Disount");
				sql = "REPLACE INTO " + DBConst.TABLE_ROOM + "("
						+ DBConst.COLUMN_ROOM_ID + ","
						+ DBConst.COLUMN_ROOM_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_ROOM_HOTEL_ID + ","
						+ DBConst.COLUMN_ROOM_PRICE + ","
						+ DBConst.COLUMN_ROOM_RANK + ") " + "VALUES ('"
						+ object.optString("Id") + "','" + message + "','"
						+ object.optString("HotelId") + "','"
						+ object.optString("Price") + "','"
						+ object.optString("Rank") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_ROOM + " where "
						+ DBConst.COLUMN_ROOM_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Scene spots pack six fields in order: name, introduction, longitude, latitude, pixel X and
	 * pixel Y. ScenicId fills the area id column that getSceneSpotsByArea filters on.
	 */
	public void updateScenicSpot(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Introduce") + " SEPARATOR "
						+ object.optString("Longitude") + " SEPARATOR "
						+ object.optString("Latitude") + " SEPARATOR "
						+ object.optString("PixelX") + " SEPARATOR "
						+ object.optString("PixelY");
				sql = "REPLACE INTO " + DBConst.TABLE_SCENE_SPOT + "("
						+ DBConst.COLUMN_SPOT_ID + ","
						+ DBConst.COLUMN_SPOT_AREA_ID + ","
						+ DBConst.COLUMN_SPOT_RANK + ","
						+ DBConst.COLUMN_SPOT_IS_VALLAGE_TOUR + ","
						+ DBConst.COLUMN_SPOT_DETAIL_MESSAGE + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("ScenicId") + "','"
						+ object.optString("Rank") + "','"
						+ object.optString("IsVillageTour") + "','" + message
						+ "');";
			} else {
				sql = "delete from " + DBConst.TABLE_SCENE_SPOT + " where "
						+ DBConst.COLUMN_HOTEL_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
		
	}

	/**
	 * Foods pack four fields (name, intro, details, price range); IsFamousMenu, Season and ShopId
	 * go to their own columns, the last linking the food to a shop.
	 */
	public void updateFood(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("PriceRange");
				sql = "REPLACE INTO " + DBConst.TABLE_FOODS + "("
						+ DBConst.COLUMN_FOODS_ID + ","
						+ DBConst.COLUMN_FOODS_PRICE + ","
						+ DBConst.COLUMN_FOODS_RANK + ","
						+ DBConst.COLUMN_FOODS_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_FOODS_FAMOUS + ","
						+ DBConst.COLUMN_FOODS_SEASON + ","
						+ DBConst.COLUMN_FOODS_SHOP_ID + ") "
						+ "VALUES ('" + object.optString("Id") + "','"
						+ object.optString("Price") + "','"
						+ object.optString("Rank") + "','" + message + "','"
						+ object.optString("IsFamousMenu") + "','"
						+ object.optString("Season") + "','"
						+ object.optString("ShopId") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_FOODS + " where "
						+ DBConst.COLUMN_FOODS_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Same four-field message as updateFood, written to the recreation table together with its
	 * shop link.
	 */
	public void updateEntertainment(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("PriceRange");
				sql = "REPLACE INTO " + DBConst.TABLE_RECREATION + "("
						+ DBConst.COLUMN_RECREATION_ID + ","
						+ DBConst.COLUMN_RECREATION_PRICE + ","
						+ DBConst.COLUMN_RECREATION_RANK + ","
						+ DBConst.COLUMN_RECREATION_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_RECREATION_SHOP_ID + ") "
						+ "VALUES ('" + object.optString("Id") + "','"
						+ object.optString("Price") + "','"
						+ object.optString("Rank") + "','" + message + "','"
						+ object.optString("ShopId") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_RECREATION + " where "
						+ DBConst.COLUMN_RECREATION_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Goods rows follow the food layout plus the village-tour flag.
	 */
	public void updateShopping(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("PriceRange");
				sql = "REPLACE INTO " + DBConst.TABLE_GOODS + "("
						+ DBConst.COLUMN_GOODS_ID + ","
						+ DBConst.COLUMN_GOODS_PRICE + ","
						+ DBConst.COLUMN_GOODS_RANK + ","
						+ DBConst.COLUMN_GOODS_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_GOODS_IS_VALLAGE_TOUR + ","
						+ DBConst.COLUMN_GOODS_SHOP_ID + ") "
						+ "VALUES ('" + object.optString("Id") + "','"
						+ object.optString("Price") + "','"
						+ object.optString("Rank") + "','" + message + "','"
						+ object.optString("IsVillageTour") + "','"
						+ object.optString("ShopId") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_GOODS + " where "
						+ DBConst.COLUMN_GOODS_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Shops pack nine fields ending with Star, read through optInt so a missing value is 0;
	 * IsRecommend is stored in the famous column.
	 */
	public void updateShop(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Address") + " SEPARATOR "
						+ object.optString("Telephone") + " SEPARATOR "
						+ object.optString("BusinessHours") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("Latitude") + " SEPARATOR "
						+ object.optString("Longitude") + " SEPARATOR "
						+ object.optInt("Star", 0);
				sql = "REPLACE INTO " + DBConst.TABLE_SHOPS + "("
						+ DBConst.COLUMN_SHOPS_ID + ","
						+ DBConst.COLUMN_SHOPS_DISTRICT_ID + ","
						+ DBConst.COLUMN_SHOPS_RANK + ","
						+ DBConst.COLUMN_SHOPS_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_SHOPS_FAMOUS + ","
						+ DBConst.COLUMN_SHOPS_IS_VALLAGE_TOUR + ","
						+ DBConst.COLUMN_SHOPS_CITY_ID + ","
						+ DBConst.COLUMN_SHOPS_CONSUMPTION + ","
						+ DBConst.COLUMN_SHOPS_TYPE + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("DistrictId") + "','"
						+ object.optString("Rank") + "','" + message + "','"
						+ object.optString("IsRecommend") + "','"
						+ object.optString("IsVillageTour") + "','"
						+ object.optString("CityId") + "','"
						+ object.optString("Consumption") + "','"
						+ object.optString("ShopType") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_SHOPS + " where "
						+ DBConst.COLUMN_SHOPS_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Images are tied to their owner by ReferenceId in the poi id column, which getImagesByPoiId
	 * queries; TopicId fills the column that is read back as the news id.
	 */
	public void updateImage(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_IMAGE + "("
						+ DBConst.COLUMN_IMAGE_ID + ","
						+ DBConst.COLUMN_IMAGE_POI_ID + ","
						+ DBConst.COLUMN_IMAGE_NAME + ","
						+ DBConst.COLUMN_IMAGE_HEIGH + ","
						+ DBConst.COLUMN_IMAGE_RANK + ","
						+ DBConst.COLUMN_IMAGE_THUMB_URL + ","
						+ DBConst.COLUMN_IMAGE_URL + ","
						+ DBConst.COLUMN_IMAGE_NEW_ID + ","
						+ DBConst.COLUMN_IMAGE_WIDTH + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("ReferenceId") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("ThumbnailHeight") + "','"
						+ object.optString("Rank") + "','"
						+ object.optString("ThumbnailUrl") + "','"
						+ object.optString("Url") + "','"
						+ object.optString("TopicId") + "','"
						+ object.optString("ThumbnailWidth") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_IMAGE + " where "
						+ DBConst.COLUMN_IMAGE_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Rows are keyed by the pair ReferenceId and DetailTypeId, so a disabled record deletes only
	 * that one pairing and leaves the shop's other types.
	 */
	public void updateShopPOIType(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_POI_TYPE + "("
						+ DBConst.COLUMN_POI_TYPE_POI_ID + ","
						+ DBConst.COLUMN_POI_TYPE_TYPE_ID + ") " + "VALUES ('"
						+ object.optString("ReferenceId") + "','"
						+ object.optString("DetailTypeId") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_POI_TYPE + " where "
						+ DBConst.COLUMN_POI_TYPE_POI_ID + "='" + object.optString("ReferenceId")+"'"
								+ " and " + DBConst.COLUMN_POI_TYPE_TYPE_ID + "='" + object.optString("DetailTypeId")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Type is written unquoted through optInt, so a missing value becomes 0; the other fields are
	 * quoted text.
	 */
	public void updatePOIType(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_TYPE + "("
						+ DBConst.COLUMN_TYPE_ID + ","
						+ DBConst.COLUMN_TYPE_NAME + ","
						+ DBConst.COLUMN_TYPE_PARENT_ID + ","
						+ DBConst.COLUMN_TYPE_RANK + ",type) " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("ParentId") + "','"
						+ object.optString("Rank") + "',"+object.optInt("Type")+");";
			}else {
				sql = "delete from " + DBConst.TABLE_TYPE + " where "
						+ DBConst.COLUMN_TYPE_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Districts link to a city by CityId; plain upsert or delete by Id.
	 */
	public void updateDistrict(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_DISTRICT + "("
						+ DBConst.COLUMN_DISTRICT_ID + ","
						+ DBConst.COLUMN_DISTRICT_CITY + ","
						+ DBConst.COLUMN_DISTRICT_NAME + ","
						+ DBConst.COLUMN_DISTRICT_RANK + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("CityId") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("Rank") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_DISTRICT + " where "
						+ DBConst.COLUMN_DISTRICT_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * ShopProductId fills the coupon's poi id column.
	 */
	public void updateCoupon(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_COUPON + "("
						+ DBConst.COLUMN_COUPON_ID + ","
						+ DBConst.COLUMN_COUPON_INTRO + ","
						+ DBConst.COLUMN_COUPON_NAME + ","
						+ DBConst.COLUMN_COUPON_POI_ID + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("Intro") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("ShopProductId") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_COUPON + " where "
						+ DBConst.COLUMN_COUPON_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Server file resources become offline_data rows keyed by Id, with DownloadUrl in the address
	 * column. Load state and create time are not written here, and REPLACE rebuilds the whole row,
	 * so those columns take their defaults.
	 */
	public void updateFileResource(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_OFFLINE_DATA + "("
						+ DBConst.COLUMN_DATA_ID + ","
						+ DBConst.COLUMN_DATA_ADDRESS + ","
						+ DBConst.COLUMN_DATA_NAME + ","
						+ DBConst.COLUMN_DATA_SIZE + ","
						+ DBConst.COLUMN_IS_ENABLE + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("DownloadUrl") + "','"
						+ object.optString("ResourceName") + "','"
						+ object.optString("Size") + "','"
						+ object.optInt("IsEnable") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_OFFLINE_DATA + " where "
						+ DBConst.COLUMN_DATA_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Twelve plain columns, none packed; StartLevel and Rank go through optInt, so missing values
	 * are stored as 0.
	 */
	public void updateVillageTour(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_VILLAGETOUR + "("
						+ DBConst.COLUMN_VILLAGETOUR_ID + ","
						+ DBConst.COLUMN_VILLAGETOUR_DISTRICT_ID + ","
						+ DBConst.COLUMN_VILLAGETOUR_CITY_ID + ","
						+ DBConst.COLUMN_VILLAGETOUR_ADDRESS + ","
						+ DBConst.COLUMN_VILLAGETOUR_INTRO + ","
						+ DBConst.COLUMN_VILLAGETOUR_LAT + ","
						+ DBConst.COLUMN_VILLAGETOUR_LON + ","
						+ DBConst.COLUMN_VILLAGETOUR_NAME + ","
						+ DBConst.COLUMN_VILLAGETOUR_TEL + ","
						+ DBConst.COLUMN_VILLAGETOUR_STAR + ","
						+ DBConst.COLUMN_VILLAGETOUR_RANK + ","
						+ DBConst.COLUMN_VILLAGETOUR_TYPE + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("DistrictId") + "','"
						+ object.optString("CityId") + "','"
						+ object.optString("Address") + "','"
						+ object.optString("Intro") + "','"
						+ object.optString("Latitude") + "','"
						+ object.optString("Longitude") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("Tel") + "','"
						+ object.optInt("StartLevel") + "','"
						+ object.optInt("Rank") + "','"
						+ object.optString("Type") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_VILLAGETOUR + " where "
						+ DBConst.COLUMN_VILLAGETOUR_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
						
		}
	}

	public void updateLine(JSONArray jsonArray) throws JSONException {
		// One formatter both parses and formats for every record; it is local to the call, so no
		// other thread shares it.
		SimpleDateFormat formart=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				// Slash-separated times are turned into dash form so the single yyyy-MM-dd
				// HH:mm:ss pattern parses both styles.
				String update=object.optString("UpdateTime");
				if (update.contains("/")) {
					update=update.replace("/", "-");
				}
				// Reset per record so a failed parse writes NULL instead of the previous record's
				// time.
				date=null;
				try {
					date=formart.parse(update);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Days and Rank are written unquoted as numbers, Rank defaulting to 0; a parsed
				// time is reformatted and wrapped in SQLite datetime(), otherwise NULL is stored.
				sql = "REPLACE INTO " + DBConst.TABLE_LINE + "("
						+ DBConst.COLUMN_LINE_ID + ","
						+ DBConst.COLUMN_LINE_INTRO + ","
						+ DBConst.COLUMN_LINE_NAME
						+ ",type,cityId,days,rank,updateTime) " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("Intro") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("LineType") + "','"
						+ object.optString("CityID") + "',"
						+ object.optString("Days") + ","
						+ object.optInt("Rank", 0)+","
						+ (date != null ? "datetime('" + formart.format(date) + "')" : "NULL") + ");";
			}else {
				sql = "delete from " + DBConst.TABLE_LINE + " where "
						+ DBConst.COLUMN_LINE_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Rank and DaysRank are inserted unquoted, as numbers, while Content, LineId and TimeBucket
	 * are quoted text.
	 */
	public void updateLineItem(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_LINE_ITEM + "("
						+ DBConst.COLUMN_LINE_ITEM_ID + ","
						+ DBConst.COLUMN_LINE_ITEM_CONTENT + ","
						+ DBConst.COLUMN_LINE_ITEM_LINE_ID + ","
						+ DBConst.COLUMN_LINE_ITEM_RANK + ",daysRank,"
						+ DBConst.COLUMN_LINE_ITEM_TIME_BUCKET + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("Content") + "','"
						+ object.optString("LineId") + "',"
						+ object.optString("Rank") + ","
						+ object.optString("DaysRank")+",'"
						+ object.optString("TimeBucket") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_LINE_ITEM + " where "
						+ DBConst.COLUMN_LINE_ITEM_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * A line POI points at a row of another table: ReferenceId is that row's id and IndexTable
	 * names the table; Rank is stored as an unquoted integer.
	 */
	public void updateLinePoi(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_LINE_POI + "("
						+ DBConst.COLUMN_LINE_POI_ID + ","
						+ DBConst.COLUMN_LINE_POI_LINE_ITEM_ID + ","
						+ DBConst.COLUMN_LINE_POI_POI_ID + ","
						+ DBConst.COLUMN_LINE_POI_TABLE_NAME + ","
						+ DBConst.COLUMN_LINE_POI_NAME + ",rank) " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("LineItemId") + "','"
						+ object.optString("ReferenceId") + "','"
						+ object.optString("IndexTable") + "','"
						+ object.optString("ReferenceName") + "',"+
						object.optInt("Rank")+");";
			}else {
				sql = "delete from " + DBConst.TABLE_LINE_POI + " where "
						+ DBConst.COLUMN_LINE_POI_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Eleven plain columns, none packed into a detail message.
	 */
	public void updatePickInfo(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_PICK_INFO + "("
						+ DBConst.COLUMN_PICK_INFO_ID + ","
						+ DBConst.COLUMN_PICK_INFO_ADDRESS + ","
						+ DBConst.COLUMN_PICK_INFO_DETAILS + ","
						+ DBConst.COLUMN_PICK_INFO_LAT + ","
						+ DBConst.COLUMN_PICK_INFO_LON + ","
						+ DBConst.COLUMN_PICK_INFO_NAME + ","
						+ DBConst.COLUMN_PICK_INFO_TEL + ","
						+ DBConst.COLUMN_PICK_INFO_DISTRICT_ID + ","
						+ DBConst.COLUMN_PICK_INFO_PRICE_RANGE + ","
						+ DBConst.COLUMN_PICK_INFO_TIME_REMARK + ","
						+ DBConst.COLUMN_PICK_INFO_TRAFFIC + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("Address") + "','"
						+ object.optString("Details") + "','"
						+ object.optString("Latitude") + "','"
						+ object.optString("Longitude") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("Tel") + "','"
						+ object.optString("DistrictId") + "','"
						+ object.optString("PriceRange") + "','"
						+ object.optString("TimeRemark") + "','"
						+ object.optString("Traffic") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_PICK_INFO + " where "
						+ DBConst.COLUMN_PICK_INFO_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * PickId links each item to its pick-info row.
	 */
	public void updatePickItem(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_PICK_ITEM + "("
						+ DBConst.COLUMN_PICK_ITEM_ID + ","
						+ DBConst.COLUMN_PICK_ITEM_INTRO + ","
						+ DBConst.COLUMN_PICK_ITEM_NAME + ","
						+ DBConst.COLUMN_PICK_ITEM_PICK_TIME + ","
						+ DBConst.COLUMN_PICK_ITEM_PICK_ID + ","
						+ DBConst.COLUMN_PICK_ITEM_PRICE + ") " + "VALUES ('"
						+ object.optString("Id") + "','"
						+ object.optString("Intro") + "','"
						+ object.optString("Name") + "','"
						+ object.optString("PickTime") + "','"
						+ object.optString("PickId") + "','"
						+ object.optString("Price") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_PICK_ITEM + " where "
						+ DBConst.COLUMN_PICK_ITEM_ID + "='" + object.optString("Id")+"'";
			}
			Lg.d("wc", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Table and columns are spelled out literally here rather than through DBConst. Price uses
	 * optDouble with default 0.0 and is concatenated as a Java double, which prints with a dot,
	 * e.g. 12.5, so the SQL number does not depend on locale.
	 */
	public void updateProduct(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String detailMessage = object.optString("Name")+" SEPARATOR "
							+object.optString("Intro")+" SEPARATOR "
							+object.optString("Details")+" SEPARATOR "
							+object.optString("Season");
				sql = "REPLACE INTO TB_Product (id,shopId,detailMessage,price,priceRange,rank,isFamous,type) VALUES ('"
						+object.optString("Id")+"','"
						+object.optString("ShopsId")+"','"
						+detailMessage+"',"
						+object.optDouble("Price", 0.0)+",'"
						+object.optString("PriceRange")+"',"
						+object.optInt("Rank")+","
						+object.optInt("IsFamousMenu")+","
						+object.optInt("ProType")+")";			
			} else {
				sql = "DELETE FROM TB_Product WHERE id ='"
						+ object.optString("Id")+"'";
			}
			Lg.d("zl", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * Only the first city row is read, or null is returned when the table is empty; its images
	 * come from a second query on the city id.
	 */
	public City getCity() {
		String sqlString = "select * from city";
		Cursor cursor = db.rawQuery(sqlString, null);
		City city = null;
		if (cursor != null && cursor.moveToFirst()) {
			if (!cursor.isAfterLast()) {
				city = new City(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_CITY_DETAIL_MESSAGE)));
				city.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_CITY_ID)));
				city.setImages(getImagesByPoiId(city.getId()));
			}
			cursor.close();
		}
		if (cursor!=null) {
			cursor.close();
		}
		return city;
	}

	/**
	 * @Description: 通过 spot id 来获取到image列表
	 * @param poi_id
	 *            (sceneSpot id or shop id)传入的景点或者小吃店id
	 * @return 图片列表
	 */
	public ArrayList<Image> getImagesByPoiId(String poi_id) {
		// Works for any owner id stored in image.poi_id, highest rank first; returns an empty list
		// when nothing matches.
		String imageSqlString = "select  * from image where poi_id = '"
				+ poi_id + "' order by rank desc";
		Cursor innerC = db.rawQuery(imageSqlString, null);
		ArrayList<Image> spotImages = new ArrayList<Image>();
		if (innerC != null && innerC.moveToFirst()) {
			while (!innerC.isAfterLast()) {
				Image image = new Image();
				image.setId(innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_ID)));
				image.setName(innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_NAME)));
				image.setNewsId(innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_NEW_ID)));
				image.setUrl(innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_URL)));
				image.setThumbnailUrl(innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_THUMB_URL)));
				image.setWidth((innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_WIDTH))));
				image.setHeight((innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_IMAGE_HEIGH))));

				spotImages.add(image);
				innerC.moveToNext();
			}
			innerC.close();
		}
		if (innerC!=null) {
			innerC.close();
		}
		return spotImages;
	}

	/**
	 * @Description: 通过 sceneSpot id 来获取到voice 列表 (此方法不适用 shop_id)
	 * @param 景点id
	 * @return 语音列表
	 */
	public ArrayList<Voice> getAllVoiceById(String s_id) {
		// Matches voice.spot_id exactly; an unknown id gives an empty list.
		String voiceSqlString = "select  * from voice where spot_id = '" + s_id
				+ "'";
		Cursor innerC = db.rawQuery(voiceSqlString, null);
		ArrayList<Voice> spotVoices = new ArrayList<Voice>();

		if (innerC != null && innerC.moveToFirst()) {
			while (!innerC.isAfterLast()) {
				Voice voice = new Voice(innerC.getString(innerC
						.getColumnIndex(DBConst.COLUMN_VOICE_ID)),
						innerC.getString(innerC
								.getColumnIndex(DBConst.COLUMN_VOICE_DETAIL_MESSAGE)));
				spotVoices.add(voice);
				innerC.moveToNext();
			}
		}
		if (innerC!=null) {
			innerC.close();
		}
		return spotVoices;
	}

	/**
	 * A null array is ignored. Attachments use upper-case ID and RelationID keys, and the stored
	 * IsEnable is the record's own value, which is 1 on every upserted row.
	 */
	public void updateAttachment(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			if (jObject.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_ATTACHMENT + "("
						+ DBConst.COLUMN_ATTACHMENT_ID + ","
						+ DBConst.COLUMN_ATTACHMENT_RELATIONID + ","
						+ DBConst.COLUMN_ATTACHMENT_TOPICTYPE + ","
						+ DBConst.COLUMN_ATTACHMENT_FILENAME + ","
						+ DBConst.COLUMN_ATTACHMENT_URL + ","
						+ DBConst.COLUMN_ATTACHMENT_THUMBNAILURL + ","
						+ DBConst.COLUMN_ATTACHMENT_ISENABLE + ","
						+ DBConst.COLUMN_ATTACHMENT_RANK + ","
						+ DBConst.COLUMN_ATTACHMENT_FILETYPE + ")"
						+ " VALUES ('" + jObject.optString("ID") + "','"
						+ jObject.optString("RelationID") + "','"
						+ jObject.optString("TopicType") + "','"
						+ jObject.optString("FileName") + "','"
						+ jObject.optString("UrlOriginal") + "','"
						+ jObject.optString("UrlReduce") + "','"
						+ jObject.optString("IsEnable") + "','"
						+ jObject.optString("Rank") + "','"
						+ jObject.optString("FileType") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_ATTACHMENT + " where "
						+ DBConst.COLUMN_ATTACHMENT_ID + "='" + jObject.optString("ID")+"'";
			}
			db.execSQL(sql);
		}

	}

	/**
	 * 更新数据库广播点
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	public void updateBroadcastPoint(JSONArray jsonArray) throws JSONException {
		// Points link to a port through ScenicPortID and to a scenic through ScenicID; a null
		// array is not checked here.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_BROADCAST_SPOT + "("
						+ DBConst.COLUMN_BROADCAST_ID + ","
						+ DBConst.COLUMN_BROADCAST_SCENICPORTID + ","
						+ DBConst.COLUMN_BROADCAST_DISTANCE + ","
						+ DBConst.COLUMN_BROADCAST_LONGITUDE + ","
						+ DBConst.COLUMN_BROADCAST_LATITUDE + ","
						+ DBConst.COLUMN_BROADCAST_DIRECTION + ","
						+ DBConst.COLUMN_BROADCAST_ISENABLE + ","
						+ DBConst.COLUMN_BROADCAST_SCENICID + ")" + " VALUES ('"
						+ object.optString("ID") + "','"
						+ object.optString("ScenicPortID") + "','"
						+ object.optString("Distance") + "','"
						+ object.optString("Longitude") + "','"
						+ object.optString("Latitude") + "','"
						+ object.optString("Direction") + "','"
						+ object.optString("IsEnable") + "','"
						+ object.optString("ScenicID") + "')";
			}else {
				sql = "delete from " + DBConst.TABLE_BROADCAST_SPOT + " where "
						+ DBConst.COLUMN_BROADCAST_ID + "='" + object.optString("ID")+"'";
			}
			db.execSQL(sql);
		}
	}

	/**
	 * Unlike the other sync methods there is no IsEnable check and no delete branch: a record is
	 * written only when its UpdateTime differs, ignoring case, from the stored one, and skipped
	 * otherwise.
	 */
	public void updateCity(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			// getCityUpdateTime runs a query for every record and reads one city row, so with a
			// single city a second record carrying the same time is skipped once the first is
			// written.
			if (!object.optString("UpdateTime").equalsIgnoreCase(getCityUpdateTime())) {
				String traffic = object.optString("Traffic");
				// Single quotes in Traffic first become double quotes; the whole message then has
				// its remaining quotes doubled to fit inside the SQL literal, e.g. it's becomes
				// it''s.
				String message = object.optString("Introduce") + " SEPARATOR "
						+ traffic.replace("'", "\"") + " SEPARATOR "
						+ object.optString("Latitude") + " SEPARATOR "
						+ object.optString("Longitude") + " SEPARATOR "
						+ object.optString("Characteristics");
				sql = "REPLACE INTO " + DBConst.TABLE_CITY + "("
						+ DBConst.COLUMN_CITY_ID + ","
						+ DBConst.COLUMN_CITY_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_CITY_NAME +",UpdateTime)" + " VALUES ('"
						+ object.optString("ID") + "','" + message.replace("'", "''") + "','"
						+ object.optString("Name") + "','"+object.optString("UpdateTime")+"');";
			} else {
				continue;
			}
			
			Log.e("LocalDB", i+sql);
			db.execSQL(sql);
		}

	}
	
	/**
	 * Returns the UpdateTime of one city row, or '' when the table is empty, so any non-empty
	 * incoming time triggers a write; a NULL column yields null, which equalsIgnoreCase treats as
	 * different.
	 */
	private String getCityUpdateTime(){
		String sql = "SELECT UpdateTime FROM "+DBConst.TABLE_CITY+" LIMIT 1;";
		Cursor cursor = db.rawQuery(sql, null);
		String s_updateTime = "";
		if (cursor!=null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				s_updateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
			}
			cursor.close();
		}
		return s_updateTime;
	}

	public void updateOverallViewDetail(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			// Here the enable flag is read with optBoolean, which accepts JSON true or the strings
			// true and false, not the numeric 1 that most other sync methods check.
			if (jObject.optBoolean("IsEnable")) {
				sql = "REPLACE INTO " + DBConst.TABLE_OVERALLVIEWDETAIL + "("
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_ID + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_NAME + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_SCENICID + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_URL + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_LON + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_LAT + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_ISENABLE + ","
						+ DBConst.COLUMN_OVERALLVIEWDETAIL_RANK + ","
						+ "PixelW" + ","					 
						+ "PixelH" + ")"
						+ " VALUES ('" + jObject.optString("ID") + "','"
						+ jObject.optString("Name") + "','"
						+ jObject.optString("ScenicID") + "','"
						+ jObject.optString("Url") + "','"
						+ jObject.optString("Longitude") + "','"
						+ jObject.optString("Latitude") + "','"
						+ jObject.optString("IsEnable") + "','"
						+ jObject.optString("Rank") + "','"
						+ jObject.optString("PixelW") + "','"
						+ jObject.optString("PixelH") + "')";
			} else {
				sql = "DELETE FROM " + DBConst.TABLE_OVERALLVIEWDETAIL
						+ " WHERE " + DBConst.COLUMN_OVERALLVIEWDETAIL_ID
						+ "='" + jObject.optString("ID") + "';";
			}
			Log.e("LocalDB", i+sql);
			db.execSQL(sql);
		}
	}

	/**
	 * CnName fills the name column and ScenicStar is stored through optInt; getCenterScenicList
	 * and getCenterScenicById read these rows back.
	 */
	public void updateCenterScenic(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			if (jObject.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_CENTERSCENIC + "("
						+ DBConst.COLUMN_CENTERSCENIC_ID + ","
						+ DBConst.COLUMN_CENTERSCENIC_NAME + ","
						+ DBConst.COLUMN_CENTERSCENIC_LON + ","
						+ DBConst.COLUMN_CENTERSCENIC_LAT + ","
						+ DBConst.COLUMN_CENTERSCENIC_LOWPRICE + ","
						+ DBConst.COLUMN_CENTERSCENIC_SCENICSTAR + ","
						+ DBConst.COLUMN_CENTERSCENIC_SCENICTYPE + ","
						+ DBConst.COLUMN_CENTERSCENIC_ISENABLE + ","
						+ DBConst.COLUMN_CENTERSCENIC_RANK + ","
						+ DBConst.COLUMN_CENTERSCENIC_SUGGESTTIME + ","
						+ DBConst.COLUMN_CENTERSCENIC_URLREDUCE + ")"							 
						+ " VALUES ('" + jObject.optString("ID") + "','"
						+ jObject.optString("CnName") + "','"
						+ jObject.optString("Longitude") + "','"
						+ jObject.optString("Latitude") + "','"
						+ jObject.optString("LowPrice") + "','"
						+ jObject.optInt("ScenicStar") + "','"
						+ jObject.optString("ScenicType") + "','"
						+ jObject.optString("IsEnable") + "','"
						+ jObject.optString("Rank") + "','"
						+ jObject.optString("SuggestTime") + "','"
						+ jObject.optString("UrlReduce") + "')";
			} else {
				sql = "DELETE FROM " + DBConst.TABLE_CENTERSCENIC
						+ " WHERE " + DBConst.COLUMN_CENTERSCENIC_ID
						+ "='" + jObject.optString("ID") + "';";
			}
			Log.e("LocalDB", i+sql);
			db.execSQL(sql);
		}
	}
	
	
	/**
	 * Areas pack 32 fields, AreaID first and SuggestTime last, into the detail message; the
	 * message and CnName have single quotes doubled so they fit the SQL literal.
	 */
	public void updateScenic(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String sql = "";
			if (object.optInt("IsEnable") == 1) {
				String message = object.optString("AreaID")+" SEPARATOR "
						+ object.optString("EnName") +" SEPARATOR "
						+ object.optString("FRName") +" SEPARATOR "
						+ object.optString("CnIntro") +" SEPARATOR "
						+ object.optString("EnIntro") +" SEPARATOR "
						+ object.optString("FrIntro") +" SEPARATOR "
						+ object.optString("CnAddress") +" SEPARATOR "
						+ object.optString("EnAddress") +" SEPARATOR "
						+ object.optString("FrAddress") +" SEPARATOR "
						+ object.optString("Longitude") +" SEPARATOR "
						+ object.optString("Latitude") +" SEPARATOR "
						+ object.optString("BusinesTime") +" SEPARATOR "
						+ object.optString("LowPrice") +" SEPARATOR "
						+ object.optString("HighPrice") +" SEPARATOR "
						+ object.optString("Telephone") +" SEPARATOR "
						+ object.optString("WebSite") +" SEPARATOR "
						+ object.optString("CnTraffic") + " SEPARATOR "
						+ object.optString("EnTraffic") + " SEPARATOR "
						+ object.optString("FrTraffic") + " SEPARATOR "
						+ object.optString("Email") + " SEPARATOR "
						+ object.optString("IsWiFi") + " SEPARATOR "
						+ object.optString("ScenicType") + " SEPARATOR "
						+ object.optString("VisitDigits") + " SEPARATOR "
						+ object.optString("IsRecommend") + " SEPARATOR "
						+ object.optString("CnRecommendSeason") + " SEPARATOR "
						+ object.optString("EnRecommendSeason") + " SEPARATOR "
						+ object.optString("FrRecommendSeason") + " SEPARATOR "
						+ object.optString("ScenicVType") + " SEPARATOR "
						+ object.optString("BrowseCount") + " SEPARATOR "
						+ object.optString("VoiceFiles") + " SEPARATOR "
						+ object.optString("ImagesFiles") + " SEPARATOR "
						+ object.optString("SuggestTime");
				sql = "REPLACE INTO " + DBConst.TABLE_SCENE_AREA + "("
						+ DBConst.COLUMN_AREA_ID + ","
						+ DBConst.COLUMN_AREA_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_AREA_NAME + ","
						+ DBConst.COLUMN_AREA_STAR + ","
						+ DBConst.COLUMN_AREA_RANK + ","
						+ DBConst.COLUMN_AREA_IS_ENABLE + ") " + "VALUES ('"
						+ object.optString("ID") + "','"+message.replace("'", "''")+"','"
						+ object.optString("CnName").replace("'", "''") + "','"
						+ object.optString("ScenicStar") + "','"
						+ object.optString("Rank") + "','"
						+ object.optString("IsEnable") + "');";
			}else {
				sql = "delete from " + DBConst.TABLE_SCENE_AREA + " where "
						+ DBConst.COLUMN_AREA_ID + "='" + object.optString("ID")+"'";
			}
			db.execSQL(sql);
		}
		
	}

	/**
	 * Ports go into the scene spot table, the same one updateScenicSpot fills, with eleven packed
	 * fields from EnName to PixelW; ScenicID becomes the area id and its detail message has quotes
	 * doubled.
	 */
	public void updateScenicPort(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			if (jObject.optInt("IsEnable") == 1) {
				String detailMessage = jObject.optString("EnName")+" SEPARATOR "
									+jObject.optString("FrName")+" SEPARATOR "
									+jObject.optString("CnIntro")+" SEPARATOR "
									+jObject.optString("EnIntro")+" SEPARATOR "
									+jObject.optString("FrIntro")+" SEPARATOR "
									+jObject.optString("Longitude")+" SEPARATOR "
									+jObject.optString("Latitude")+" SEPARATOR "
									+jObject.optString("LowPrice")+" SEPARATOR "
									+jObject.optString("HighPrice")+" SEPARATOR "
									+jObject.optString("PixelH")+" SEPARATOR "
									+jObject.optString("PixelW");
						
				sql = "REPLACE INTO " + DBConst.TABLE_SCENE_SPOT + "("
						+ DBConst.COLUMN_SPOT_ID + ","
						+ DBConst.COLUMN_SPOT_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_SPOT_NAME + ","
						+ DBConst.COLUMN_SPOT_AREA_ID + ","					 
						+ DBConst.COLUMN_SPOT_IS_ENABLE + ")" 
						+ " VALUES ('" + jObject.optString("ID") + "','"
						+detailMessage.replace("'", "''")+"','"
						+ jObject.optString("CnName") + "','"
						+ jObject.optString("ScenicID") + "','"
						+ jObject.optString("IsEnable") + "');";
			} else {
				sql = "delete from " + DBConst.TABLE_SCENE_SPOT + " where "
						+ DBConst.COLUMN_SPOT_ID + "='" + jObject.optString("ID")+"'";
			}
			Log.e("LocalDB", i+sql);
			db.execSQL(sql);
		}
	}

	public void updateSysDic(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			// optBoolean decides between upsert and delete, as in updateOverallViewDetail.
			if (jObject.optBoolean("IsEnable")) {
				sql = "REPLACE INTO " + DBConst.TABLE_SYSDIC + "("
						+ DBConst.COLUMN_SYSDIC_ID + ","
						+ DBConst.COLUMN_SYSDIC_NAME + ","
						+ DBConst.COLUMN_SYSDIC_ISENABLE + ","
						+ DBConst.COLUMN_SYSDIC_RANK + ")"	
						+ " VALUES ('" + jObject.optString("Id") + "','"
						+ jObject.optString("Name") + "','"
						+ jObject.optString("IsEnable") + "','"
						+ jObject.optString("Rank") + "')";
			} else {
				sql = "DELETE FROM " + DBConst.TABLE_SYSDIC
						+ " WHERE " + DBConst.COLUMN_SYSDIC_ID
						+ "='" + jObject.optString("Id") + "';";
			}
			db.execSQL(sql);
		}
	}

	/**
	 * Detail rows point at their dictionary by ParentId, which getScenicTypeList filters on.
	 */
	public void updateSysDicDetail(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			if (jObject.optBoolean("IsEnable")) {
				sql = "REPLACE INTO " + DBConst.TABLE_SYSDICDETAIL + "("
						+ DBConst.COLUMN_SYSDICDETAIL_ID + ","
						+ DBConst.COLUMN_SYSDICDETAIL_TEXT + ","
						+ DBConst.COLUMN_SYSDICDETAIL_VALUE + ","
						+ DBConst.COLUMN_SYSDICDETAIL_PARENTID + ","
						+ DBConst.COLUMN_SYSDICDETAIL_ISENABLE + ","
						+ DBConst.COLUMN_SYSDICDETAIL_RANK + ")"	
						+ " VALUES ('" + jObject.optString("Id") + "','"
						+ jObject.optString("Text") + "','"
						+ jObject.optString("Value") + "','"
						+ jObject.optString("ParentId") + "','"
						+ jObject.optString("IsEnable") + "','"
						+ jObject.optString("Rank") + "')";
			} else {
				sql = "DELETE FROM " + DBConst.TABLE_SYSDICDETAIL
						+ " WHERE " + DBConst.COLUMN_SYSDICDETAIL_ID
						+ "='" + jObject.optString("Id") + "';";
			}
			db.execSQL(sql);
		}
	}

	/**
	 * VoiceType and QualityType are stored per row; getVoiceByRelationID reads back only quality
	 * type 2.
	 */
	public void updateVoice(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			String sql = "";
			if (jObject.optInt("IsEnable") == 1) {
				sql = "REPLACE INTO " + DBConst.TABLE_VOICE + "("
						+ DBConst.COLUMN_VOICE_ID + ","
						+ DBConst.COLUMN_VOICE_RELATIONID + ","
						+ DBConst.COLUMN_VOICE_VOICETYPE + ","
						+ DBConst.COLUMN_VOICE_FILENAME + ","
						+ DBConst.COLUMN_VOICE_URL + ","
						+ DBConst.COLUMN_VOICE_ISENABLE + ","
						+ DBConst.COLUMN_VOICE_QUALITYTYPE + ")"	
						+ " VALUES ('" + jObject.optString("ID") + "','"
						+ jObject.optString("VoiceRelationID") + "','"
						+ jObject.optString("VoiceType") + "','"
						+ jObject.optString("FileName") + "','"
						+ jObject.optString("DownloadPath") + "','"
						+ jObject.optString("IsEnable") + "','"
						+ jObject.optString("QualityType") + "')";
			} else {
				sql = "DELETE FROM " + DBConst.TABLE_VOICE
						+ " WHERE " + DBConst.COLUMN_VOICE_ID
						+ "='" + jObject.optString("ID") + "';";
			}
			db.execSQL(sql);
		}
	}
	
	
	/**
	 * Delegates with a null OfflineData.
	 */
	public void updateOfflineData(String data){
		updateOfflineData(data, null);
	}
	
	/**
	 * Expects 'name,url,size,time' with at least four comma-separated parts; blank input or a
	 * string without a comma does nothing. The row is matched by name, inserted when missing and
	 * updated only when the time differs.
	 */
	public void updateOfflineData(String data,OfflineData offline){
		String[]datas = null;
		if (!TextUtils.isEmpty(data)) {
			Log.e("updateOfflineData========================================", data);
			if (data.contains(",")) {
				datas = data.split(",");
				
				/**name*/
				String name = datas[0].trim();
				String url = datas[1].trim();
				String size = datas[2].trim();
				// Size ends in a one-character unit that is cut off before parsing, then the
				// number is scaled by 1024*1024, e.g. '12M' becomes 12 × 1048576 = 12582912.0.
				Double data_size = TypeUtil.parseDouble(size.trim().substring(0, size.length()-1))*1024.0*1024.0;
				
				String time = datas[3].trim();
				
				String s_con0 = "SELECT count(1) as countNum FROM %s WHERE %s='%s'";
				// The count uses datas[0] as given, untrimmed, while the insert and update below
				// use the trimmed name.
				String sql0 = String.format(s_con0, DBConst.TABLE_OFFLINE_DATA,DBConst.COLUMN_DATA_NAME,datas[0]);
				
				Cursor cursor0 = db.rawQuery(sql0, null);
				if (cursor0!=null) {
					// The for with a final break reads only the first row, acting as an if on
					// moveToFirst.
					for (boolean hasNext0 = cursor0.moveToFirst();hasNext0;) {
						int num = cursor0.getInt(cursor0.getColumnIndex("countNum"));
						
						Debug.E("updateOfflineData====================sql0:%s/num:%d", sql0,num);
						String sql1 = "";
						if (num==0) {
							String s_con1 = "INSERT INTO offline_data (data_name,data_address,data_size,data_load_state,data_create_time"
									+ ") VALUES ('%s','%s',%f,%d,'%s')";
							// New rows start at load state 0. Locale.US keeps %f printing a dot,
							// so the size stays a valid SQL number on devices whose locale uses a
							// decimal comma.
							sql1 = String.format(java.util.Locale.US, s_con1, name,url,data_size,0,time);
						}else {
							String s_con2 = "SELECT data_create_time,data_load_state FROM offline_data WHERE data_name='%s'";
							String sql2 = String.format(s_con2, name);
							Debug.E("updateOfflineData======================sql2:%s", sql2);
							Cursor cursor1 = db.rawQuery(sql2, null);
							if (cursor1!=null) {
								for (boolean hasNext1 = cursor1.moveToFirst();hasNext1;) {
									String s_createTime = cursor1.getString(cursor1.getColumnIndex("data_create_time"));
									int s_status = cursor1.getInt(cursor1.getColumnIndex("data_load_state"));
									Debug.E("updateOfflineData======================s_time:%s,s_createTime:%s", time,s_createTime);
									// When the stored create time equals the incoming one,
									// ignoring case, sql1 stays empty and the execSQL below is
									// skipped.
									if (!time.equalsIgnoreCase(s_createTime)) {
										Debug.E("updateOfflineData======================no equals");
										// A changed time resets the package: stored state 9
										// becomes 4, any other state becomes 0, and both total and
										// downloaded sizes return to 0.
										if (s_status==9) {
											String s_con1 = "UPDATE offline_data SET data_address='%s',data_size=%f,data_load_state=%d,data_create_time='%s',data_totalSize=%d,data_downloadSize=%d WHERE data_name='%s'";
											sql1 = String.format(java.util.Locale.US, s_con1, url,data_size,4,time,0,0,name);
										}else {
											String s_con1 = "UPDATE offline_data SET data_address='%s',data_size=%f,data_load_state=%d,data_create_time='%s',data_totalSize=%d,data_downloadSize=%d WHERE data_name='%s'";
											sql1 = String.format(java.util.Locale.US, s_con1, url,data_size,0,time,0,0,name);
										}
									}
									break;
								}
								cursor1.close();
							}
						}
						Debug.E("updateOfflineData======================sql1:%s", sql1);
						if (!TextUtils.isEmpty(sql1)) {
							db.execSQL(sql1);
						}
						break;
					}
					cursor0.close();
				}
			}
		}
	}
	
	
	
	public void updateOfflineData(OfflineData data){
		// Writes the object's state and zeroes both size counters and the data type for the row
		// with the same name; the other columns keep their values.
		String sql = "UPDATE offline_data SET data_load_state="+data.getmState()+",data_totalSize="+0.0
				+",data_downloadSize="+0.0+",data_type=''"
				+" WHERE data_name='"+data.getmName()+"'";
		Debug.E("updateOfflineData===========================SQL:%s", sql);
		db.execSQL(sql);
	}
	
	public void deleteOfflineData(OfflineData data){
		// Counts first and deletes only when at least one row has the name; the delete then
		// removes every row sharing it.
		String s_con0 = "SELECT count(1) as countNum FROM %s WHERE %s='%s'";
		String sql0 = String.format(s_con0, DBConst.TABLE_OFFLINE_DATA,DBConst.COLUMN_DATA_NAME,data.getmName());
		
		Cursor cursor0 = db.rawQuery(sql0, null);
		if (cursor0!=null) {
			for (boolean hasNext0 = cursor0.moveToFirst();hasNext0;) {
				int num = cursor0.getInt(cursor0.getColumnIndex("countNum"));
				if (num!=0) {
					String s_con2 = "delete from %s where %s='%s'";
					String sql2 = String.format(s_con2,DBConst.TABLE_OFFLINE_DATA,DBConst.COLUMN_DATA_NAME,data.getmName());

					Debug.E("deleteOfflineData======================sql2:%s", sql2);
					db.execSQL(sql2);
				}
				
				break;
			}
			cursor0.close();
		}
	}
	
	/**
	 * 获取全部的景区
	 * @return
	 */
	public ArrayList<ScenicArea> getScenicList(){
		ArrayList<ScenicArea> list = new ArrayList<ScenicArea>();
		
		// WHERE 0=0 is always true, so all areas are returned, highest rank first.
		String sql = "SELECT * FROM "+DBConst.TABLE_SCENE_AREA+" WHERE 0=0 order by rank desc;";
		Log.e("LocalDB", "getScenicList================sql:"+sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				// The area parses its own fields from the detail message; id, star and name are
				// then set from their columns.
				ScenicArea area = new ScenicArea(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
				area.s_ID = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID));
				area.s_ScenicStar = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR));
				area.s_CnName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_NAME));
				
				list.add(area);
			}
			cursor.close();
		}
		Log.e("LocalDB", "getScenicList=====================areas.size:"+list.size());
		return list;
	}

	/**
	 * 通过id获取景区
	 * @param s_id
	 * @return
	 */
	public ScenicArea getScenicById(String s_id){
		// With several rows for the id the last one wins, and none gives null; s_ID is taken from
		// the argument rather than the row.
		ScenicArea area = null;
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", DBConst.TABLE_SCENE_AREA,DBConst.COLUMN_AREA_ID,s_id);
		Log.e("LocalDB", "getScenicById====================sql:"+sql);
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				area = new ScenicArea(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
				area.s_ScenicStar = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR));
				area.s_CnName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_NAME));
				area.s_ID = s_id;
			}
			cursor.close();
		}
		return area;
	}
	
	/**
	 * 通过景区id查询景点（或景区）
	 * @param id
	 * @return
	 */
	public ArrayList<ScenicPort> getScenicPortByAreaId(String id){
		ArrayList<ScenicPort> result = new ArrayList<ScenicPort>();
		// Inner joins through scenic and offline_data return a port only when its scenic's Name
		// equals the data_name of an offline package; that package's data_address becomes the
		// port's dirName.
		String sql = "SELECT ScenicPort.*, offline_data.data_address FROM ScenicPort join scenic on scenic.id  = ScenicID join  offline_data on offline_data.data_name =scenic.Name   WHERE ScenicID ='"+id+"'";
		Debug.E("getScenicPortByAreaId====================sql:%s", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				ScenicPort spot = new ScenicPort(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
				spot.s_Id = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_ID));
				spot.s_CnName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_NAME));
				
				spot.dirName = cursor.getString(cursor.getColumnIndex("data_address"));
				// Type-3 attachments of the port are added in rank order, each URL and its
				// thumbnail at the same index of the two lists.
				ArrayList<Attachment> temp = getAttachment(spot.s_Id);
				for (Attachment am : temp) {
					spot.s_BigUrlList.add(am.s_Url);
					spot.s_SmallUrlList.add(am.s_ThumbnailUrl);
				}
				result.add(spot);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 获取附件
	 * @param relationId
	 * @return
	 */
	public ArrayList<Attachment> getAttachment(String relationId){
		ArrayList<Attachment> list = new ArrayList<Attachment>();
		// An empty relationId selects every attachment of any type, unsorted; otherwise rows are
		// limited to that relation id and file type 3, highest rank first.
		String sql = String.format("SELECT * FROM %s WHERE %s", DBConst.TABLE_ATTACHMENT,
				(TextUtils.isEmpty(relationId)?" 1!=0 ":DBConst.COLUMN_ATTACHMENT_RELATIONID+"='"+relationId+"'"+" AND "+DBConst.COLUMN_ATTACHMENT_FILETYPE+" = "+3+" order by rank desc;"));
		Log.e("LocalDB", "getAttachment=======================sql:"+sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				String s_type = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_FILETYPE));
				String s_filename = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_FILENAME));
				String s_url = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_URL));
				String s_thumbnailurl = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_THUMBNAILURL));
				Attachment attachment = new Attachment(s_type, s_filename, s_url, s_thumbnailurl);
				list.add(attachment);
			}
			cursor.close();
		}
		return list;
	}

	
	public ArrayList<Attachment> getAttachment_OverView(String relationId){
		ArrayList<Attachment> list = new ArrayList<Attachment>();
		// Unlike getAttachment there is no file-type filter, and rows come in ascending rank.
		String sql = String.format("SELECT * FROM %s WHERE %s", DBConst.TABLE_ATTACHMENT,
				(TextUtils.isEmpty(relationId)?" 1!=0 ":DBConst.COLUMN_ATTACHMENT_RELATIONID+"='"+relationId+"'"
						+ "order by rank;"));
		Log.e("LocalDB", "getAttachment=======================sql:"+sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				String s_type = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_FILETYPE));
				String s_filename = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_FILENAME));
				String s_url = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_URL));
				String s_thumbnailurl = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_THUMBNAILURL));
				Attachment attachment = new Attachment(s_type, s_filename, s_url, s_thumbnailurl);
				list.add(attachment);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取全景图列表
	 * @param id
	 * @return
	 */
	public ArrayList<OverallViewPort> getOverallViewByAreaId(String id){
		ArrayList<OverallViewPort> result = new ArrayList<OverallViewPort>();
		// Views of one scenic by ScenicID, in table order.
		String sql = String.format("SELECT * FROM %s WHERE %s ='%s'", DBConst.TABLE_OVERALLVIEWDETAIL,DBConst.COLUMN_OVERALLVIEWDETAIL_SCENICID,id);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
				OverallViewPort overspot = new OverallViewPort();
				overspot.setS_Id(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_OVERALLVIEWDETAIL_ID)));
				overspot.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_OVERALLVIEWDETAIL_NAME)));
				overspot.setS_Url(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_OVERALLVIEWDETAIL_URL)));
				overspot.setS_Latitude(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_OVERALLVIEWDETAIL_LAT)));
				overspot.setS_Longitude(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_OVERALLVIEWDETAIL_LON)));
				
				// The thumbnail comes from the first attachment, the lowest rank in
				// getAttachment_OverView's ascending order; with none it stays null.
				ArrayList<Attachment> temp = getAttachment_OverView(overspot.getS_Id());
				if (temp==null || temp.size() == 0 || temp.get(0) == null) {
					overspot.s_thumbnailUrl = null;
				}else {
					overspot.s_thumbnailUrl = temp.get(0).s_ThumbnailUrl;
				}
			
				overspot.s_pixelH = cursor.getString(cursor.getColumnIndex("PixelH"));
				overspot.s_pixelW = cursor.getString(cursor.getColumnIndex("PixelW"));
				result.add(overspot);
			}
			cursor.close();
		}
		return result;		
	}
	
	/**
	 * 获取语音
	 * @param s_realtionId
	 * @return
	 */
	public ArrayList<com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice> getVoiceByRelationID(String s_realtionId,int language){
		// language is matched against the voice-type column and quality type is fixed at 2, so
		// voices of other qualities are never returned; both are written unquoted through %d.
		ArrayList<com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice> voices = null;
		String s_sql = "SELECT * FROM %s WHERE %s ='%s'and %s=%d and %s=%d";
		String sql = String.format(s_sql, DBConst.TABLE_VOICE,DBConst.COLUMN_VOICE_RELATIONID,s_realtionId,DBConst.COLUMN_VOICE_VOICETYPE,language,
				DBConst.COLUMN_VOICE_QUALITYTYPE,2);
		
		Debug.E("getVoiceByRelationID==========================sql:%s", sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor!=null) {
			voices = new ArrayList<com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice>();
			boolean b_flag = cursor.moveToFirst();
			while(b_flag&&!cursor.isAfterLast()){
				com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice voice = new com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice();
				voice.s_id = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_VOICE_ID));
				voice.s_realtionId = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_VOICE_RELATIONID));
				voice.i_voiceType = cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_VOICE_VOICETYPE));
				voice.s_fileName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_VOICE_FILENAME));
				voice.s_url = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_VOICE_URL));
				voice.i_qulityType = cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_VOICE_QUALITYTYPE));
				voices.add(voice);
				cursor.moveToNext();
			}
			cursor.close();
		}
		Debug.E("getVoiceByRelationID==========================voices.size():%d", voices.size());
		return voices;
	}

	/**
	 * 获取BroadcastSpot
	 * @return
	 */
	public ArrayList<BroadcastSpot> getAllBroadcast(){
		// Only enabled points, highest rank first. The LEFT JOIN to Scenic is followed by an inner
		// join to offline_data on the scenic Name, so points without a matching package are
		// dropped and the package's data_address becomes dirName.
		ArrayList<BroadcastSpot> list = null;
		String s_sql = "SELECT A.*,B.Name as ScenicName,offline_data.data_address FROM BroadCastPoint A LEFT JOIN Scenic  B ON A.ScenicID = B.id join offline_data on offline_data.data_name =B.Name WHERE A.IsEnable=1 ORDER BY Rank DESC";
		Debug.E("getAllBroadcast=======================sql:%s", s_sql);
		Cursor cursor = db.rawQuery(s_sql, null);
		if (cursor!=null) {
			list = new ArrayList<BroadcastSpot>();
			boolean b_flag = cursor.moveToFirst();
			while(b_flag&&!cursor.isAfterLast()){
				BroadcastSpot broadcast = new BroadcastSpot();
				broadcast.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_ID)));
				broadcast.setDistance(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_DISTANCE)));
				broadcast.setDirName(cursor.getString(cursor.getColumnIndex("data_address")));

				try {
					broadcast.setLat(Float.parseFloat(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_LATITUDE)).trim()));
					broadcast.setLon(Float.parseFloat(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_LONGITUDE)).trim()));

				} catch (Exception e) {
					broadcast.setLat(0f);
					broadcast.setLon(0f);
				}
				
				// The angle is read from the direction column here, whereas getAllVoices reads the
				// angle column.
				broadcast.setAngle(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_BROADCAST_DIRECTION)));

				broadcast.setScenicName(cursor.getString(cursor.getColumnIndex("ScenicName")));
				
				list.add(broadcast);
				
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		
		return list;
	}
	
	/**
	 * 通过名称 获得 脱机包url,
	 * @param s_name
	 * @return
	 */
	public String getOfflineAddressByName(String s_name){
		String string = null;
		// The LIKE is reversed: a row matches when its data_name occurs inside s_name, e.g. s_name
		// 'Park A North' matches data_name 'Park A'. Only the first match is read; none gives
		// null.
		String sql = "SELECT data_address FROM offline_data WHERE '"+s_name+"' LIKE '%'||data_name||'%'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor!=null) {
			boolean b_flag = cursor.moveToFirst();
			while(b_flag&&!cursor.isAfterLast()){
				string = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DATA_ADDRESS));
				break;
			}
			
			cursor.close();
		}
		return string;
	}
	
	/**
	 * 获取路线列表
	 * 
	 * @return
	 */
	public ArrayList<Route> getRouteList() {
		ArrayList<Route> list = new ArrayList<Route>();

		// All saved routes, newest Date first, as written by insertRoute.
		String sql = "SELECT * FROM " + DBConst.TABLE_ROUTE + " order by Date desc;";
		Log.e("LocalDB", "getRouteList================sql:" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst(); hasNext
					&& !cursor.isAfterLast(); cursor.moveToNext()) {
				Route route = new Route();
				route.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_ID)));
				route.setTitle(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_TITLE)));
				route.setStart_day(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_DATE)));
				route.setVehicle(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_VEHICLE)));
				route.setDays(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_DAYS)));
				route.setScenicAreaType(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_SCENICAREATYPE)));
				route.setScenicAreaIdList(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_SCENICAREAIDLIST)));
				route.setIsWarm(cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_ROUTE_ISWARM)));
				list.add(route);
			}
			cursor.close();
		}
		Log.e("LocalDB", "getRouteList=====================routes.size:"
				+ list.size());
		return list;
	}
	
	/**
	 * 获取景区类型名称列表
	 * @return
	 */
	public ArrayList<String> getScenicTypeList() {
		// Two steps: find the id of the dictionary whose Name equals the fixed literal, then list
		// its detail texts by Rank. If no dictionary matches, id stays null and the second query
		// compares ParentId with the text 'null', which matches only a ParentId stored as that
		// text.
		ArrayList<String> list = new ArrayList<String>();
		// 先获得景区类型数据字典
		String sql = "SELECT * FROM " + DBConst.TABLE_SYSDIC + " WHERE Name = '景区类型';";
		Log.e("LocalDB", "getScenicTypeId================sql:" + sql);
		Cursor cursor1 = db.rawQuery(sql, null);
		String id = null;
		if (cursor1 != null) {
			for (boolean hasNext = cursor1.moveToFirst(); hasNext
					&& !cursor1.isAfterLast(); cursor1.moveToNext()) {
				// With several matching dictionaries the loop keeps the last id.
				id = cursor1.getString(cursor1.getColumnIndex(DBConst.COLUMN_SYSDIC_ID));
			}
			cursor1.close();
		}
		Log.e("LocalDB", "id:" + id);

		String sql2  = "SELECT * FROM " + DBConst.TABLE_SYSDICDETAIL + " WHERE ParentId = '" + id + "' ORDER BY Rank;";
		Log.e("LocalDB", "getScenicTypeId================sql2:" + sql2);
		Cursor cursor2 = db.rawQuery(sql2, null);
		if (cursor2 != null) {
			for (boolean hasNext = cursor2.moveToFirst(); hasNext
					&& !cursor2.isAfterLast(); cursor2.moveToNext()) {
				String type = cursor2.getString(cursor2.getColumnIndex(DBConst.COLUMN_SYSDICDETAIL_TEXT));
				list.add(type);
			}
			cursor2.close();
		}

		return list;
	}

	/**
	 * 删除路线
	 *
	 * @param route
	 * @throws JSONException
	 */
	public void deleteRoute(Route route) throws JSONException {
		if (route != null) {
			String sql = "";
			// A null route is ignored; otherwise the row with its id is removed.
			sql = "delete from " + DBConst.TABLE_ROUTE + " where " + DBConst.COLUMN_ROUTE_ID + "='" + route.getId() + "'";
			Log.e("LocalDB===============deleteRoute======sql",sql);
			db.execSQL(sql);
		}
	}
	
	/**
	 * 插入路线
	 *
	 * @param route
	 * @throws JSONException
	 */
	public void insertRoute(Route route) throws JSONException {
		if (route != null) {
			String sql = "";
			// REPLACE on the route id, so saving an existing route overwrites it; all eight
			// values, including the numeric vehicle, days and warm flag, are written as quoted
			// text.
			sql = "REPLACE INTO " + DBConst.TABLE_ROUTE + "("
					+ DBConst.COLUMN_ROUTE_ID + ","
					+ DBConst.COLUMN_ROUTE_TITLE + ","
					+ DBConst.COLUMN_ROUTE_DATE + ","
					+ DBConst.COLUMN_ROUTE_SCENICAREATYPE + ","
					+ DBConst.COLUMN_ROUTE_VEHICLE + ","
					+ DBConst.COLUMN_ROUTE_DAYS + ","
					+ DBConst.COLUMN_ROUTE_SCENICAREAIDLIST + ","					
					+ DBConst.COLUMN_ROUTE_ISWARM + ") " + "VALUES ('"
					+ route.getId() + "','"
					+ route.getTitle() + "','"
					+ route.getStart_day() + "','"
					+ route.getScenicAreaType() + "','"
					+ route.getVehicle() + "','"
					+ route.getDays() + "','"
					+ route.getScenicAreaIdList() + "','"
					+ route.getIsWarm() + "');";
			Log.e("LocalDB====================", sql);
			db.execSQL(sql);
		}
	}
	public void setRouteWarm(Route route,int IsWarm) throws JSONException {
		if (route != null) {
			String sql = "";
			// Changes only the warm flag of the route with this id; IsWarm is written unquoted.
			sql = "update " + DBConst.TABLE_ROUTE +" set "+DBConst.COLUMN_ROUTE_ISWARM+"="+IsWarm +" where "+DBConst.COLUMN_ROUTE_ID+"='"+route.getId()+"'";
			Log.e("LocalDB===============setRouteWarm======sql",sql);
			db.execSQL(sql);
		}
	}
	
	/**
	 * 通过 广播点id查找景点
	 *
	 * @param broadcastID
	 */
	public ScenicPort  getScenicPortByBroadcastID(String broadcastID) {
		ScenicPort port = null;
		// The subquery turns a broadcast point id into its ScenicPortID; the port row is then
		// mapped and its type-3 attachments added as in getScenicPortByAreaId. There is no
		// offline_data join, so dirName is not set, and no match returns null.
		String sql = "select * from ScenicPort where Id in (select ScenicPortID from BroadCastPoint where Id='"+broadcastID+"')";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean hasNext = cursor.moveToFirst();
			while (hasNext&&!cursor.isAfterLast()) {
				port = new ScenicPort(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
				port.s_Id = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_ID));
				port.s_CnName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_NAME));
				ArrayList<Attachment> temp = getAttachment(port.s_Id);
				for (Attachment am : temp) {
					port.s_BigUrlList.add(am.s_Url);
					port.s_SmallUrlList.add(am.s_ThumbnailUrl);
				}
				cursor.moveToNext();
				cursor.close();
			}
			cursor.close();
		}
		return port;
	}
	
	public void insertHistory(String name){
		if (name != null) {
			// The id comes from GenerateSequenceUtil, and both values are bound through execSQL
			// arguments; a null name is ignored.
			String seq = GenerateSequenceUtil.generateSequenceNo();
			String sql = "";
			sql = "REPLACE INTO " + DBConst.TABLE_HISTORY + "("
					+ DBConst.COLUMN_HISTORY_ID + ","
					+ DBConst.COLUMN_HISTORY_NAME + ") " + "VALUES (?,?);";
			Log.e("LocalDB====================", sql);
			db.execSQL(sql, new Object[] { seq, name });
		}
	}
	
	public void deleteHistory(){
		String sql = "";
		// Clears the whole search history.
		sql = "delete from " + DBConst.TABLE_HISTORY ;
		Log.e("LocalDB====================", sql);
		db.execSQL(sql);
	}
	
	/**
	 * 获取搜索历史列表
	 * 
	 * @return
	 */
	public ArrayList<String> getHistoryList() {
		ArrayList<String> list = new ArrayList<String>();

		// At most five names, those with the greatest Id values, i.e. the ordering of the sequence
		// numbers insertHistory assigned.
		String sql = "SELECT * FROM " + DBConst.TABLE_HISTORY + " ORDER BY Id DESC limit 5;";
		Log.e("LocalDB", "getHistoryList================sql:" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			for (boolean hasNext = cursor.moveToFirst(); hasNext
					&& !cursor.isAfterLast(); cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HISTORY_NAME)));
			}
			cursor.close();
		}
		Log.e("LocalDB", "getHistoryList=====================historys.size:"
				+ list.size());
		return list;
	}
	
public String getOfflineImageUrlByName(String s_name){
	String string = null;

	try {
		// Picks the highest-ranked enabled attachment of topic type 9 whose relation id is the id
		// of the enabled scenic named s_name. Any exception is printed and swallowed, so a failure
		// and no match both return null.
		String sql = "select url from attachment  where relationid =(select id from scenic where name ='"+s_name+"' and isenable=1)  and topictype=9  and isenable=1 " +
				"order by rank desc  limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor!=null) {
			boolean b_flag = cursor.moveToFirst();
			while(b_flag&&!cursor.isAfterLast()){
				string = cursor.getString(cursor.getColumnIndex("Url"));
				break;
			}
			
			cursor.close();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	
	return string;
}

/**
 * 通过景点id查询景点
 * @param id
 * @return
 */
public  ScenicPort getScenicPortByID(String id) {
	ScenicPort port = null;
	// Same mapping as getScenicPortByBroadcastID but looked up directly by port Id; null when none
	// matches.
	String sql = "select * from ScenicPort where Id='"+id+"'";
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor != null) {
		boolean hasNext = cursor.moveToFirst();
		while (hasNext&&!cursor.isAfterLast()) {
			port = new ScenicPort(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
			port.s_Id = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_ID));
			port.s_CnName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_NAME));
			ArrayList<Attachment> temp = getAttachment(port.s_Id);
			for (Attachment am : temp) {
				port.s_BigUrlList.add(am.s_Url);
				port.s_SmallUrlList.add(am.s_ThumbnailUrl);
			}
			cursor.moveToNext();
			cursor.close();
		}
		cursor.close();
	}
	return port;
}

public double getOfflineSizeByName(String s_name){
	double size = 0.0;
	// Same reversed LIKE as getOfflineAddressByName; returns the first match's data_size, or 0.0
	// when none matches.
	String sql = "SELECT data_size FROM offline_data WHERE '"+s_name+"' LIKE '%'||data_name||'%'";
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor!=null) {
		boolean b_flag = cursor.moveToFirst();
		while(b_flag&&!cursor.isAfterLast()){
			size = cursor.getDouble(cursor.getColumnIndex(DBConst.COLUMN_DATA_SIZE));
			break;
		}
		
		cursor.close();
	}
	return size;
}

/**
 * 判断搜索历史是否已存在
 * 
 * @return
 */
public boolean isHistoryExist(String name) {
	ArrayList<String> list = new ArrayList<String>();

	String sql = "SELECT * FROM " + DBConst.TABLE_HISTORY + " WHERE "+DBConst.COLUMN_HISTORY_NAME +" = ?; ";
	Log.e("LocalDB", "isHistoryExist================sql:" + sql);
	// The name is a bound parameter; String.valueOf turns a null name into the text 'null', so
	// null only matches a stored 'null'. The result is true when at least one row matches.
	Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
	if (cursor != null) {
		for (boolean hasNext = cursor.moveToFirst(); hasNext
				&& !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HISTORY_NAME)));
		}
		cursor.close();
	}
	Log.e("LocalDB", "getHistoryList=====================historys.size:"
			+ list.size());
	return list.size()==0 ? false : true;
}

/**
 * 获取视频附件
 * @param relationId
 * @return
 */
public ArrayList<Video> getAttachment_video(String relationId){
	ArrayList<Video> list = new ArrayList<Video>();
	// Same query shape as getAttachment but for file type 1; the thumbnail becomes the video's
	// image and the full URL its video URL.
	String sql = String.format("SELECT * FROM %s WHERE %s", DBConst.TABLE_ATTACHMENT,
			(TextUtils.isEmpty(relationId)?" 1!=0 ":DBConst.COLUMN_ATTACHMENT_RELATIONID+"='"+relationId+"'"+" AND "+DBConst.COLUMN_ATTACHMENT_FILETYPE+" = "+1+" order by rank desc;"));
	Log.e("LocalDB", "getAttachment=======================sql:"+sql);
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor != null) {
		boolean hasNext = cursor.moveToFirst();
		
		while (hasNext&&!cursor.isAfterLast()) {
			Video attachment = new Video();
			attachment.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_FILENAME)));
			attachment.setImageUrl(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_THUMBNAILURL)));
			attachment.setVedioUrl(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ATTACHMENT_URL)));
			list.add(attachment);
			cursor.moveToNext();
		}
		cursor.close();
	}
	return list;
}

/**
 * 获取的城市信息
 * @return
 */
public ArrayList<ScenicArea> getCenterScenicList(int curPage ,int pageSize ,String scenicType){
	ArrayList<ScenicArea> list = new ArrayList<ScenicArea>();
	// Pages are 1-based: LIMIT skips (curPage-1)*pageSize rows, so page 3 of size 10 gives LIMIT
	// 20,10. The type filter is a substring LIKE, so an empty scenicType matches every non-null
	// type, and the final id asc keeps rows tied on rank and star in a fixed order across pages.
	String sql = "SELECT * FROM "+DBConst.TABLE_CENTERSCENIC+" WHERE "
	+DBConst.COLUMN_CENTERSCENIC_SCENICTYPE+" LIKE '%"+scenicType+"%' " +
			"order by Rank desc , ScenicStar desc , id asc " +
					"LIMIT "+((curPage-1)*pageSize)+"," +
							""+(pageSize)+";";
	Log.e("LocalDB", "getScenicList================sql:"+sql);
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor != null) {
		for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
			// Built with the no-argument constructor because centre-scenic rows carry no detail
			// message; only the fields set below are filled.
			ScenicArea area = new ScenicArea();
			area.s_ID= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_ID));
			area.s_CnName= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_NAME));;
			area.s_Longitude= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_LON));
			area.s_Latitude= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_LAT));
			area.s_LowPrice= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_LOWPRICE));
			area.s_SuggestTime= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_SUGGESTTIME));
			area.s_ScenicStar= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_SCENICSTAR));
			area.s_ScenicType= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_SCENICTYPE));
			area.s_UrlReduce= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_URLREDUCE));
			list.add(area);
		}
		cursor.close();
	}
	Log.e("LocalDB", "getScenicList=====================areas.size:"+list.size());
	return list;
}
/**
 * 通过id获取城市信息
 * @param id
 * @return
 */
public ScenicArea getCenterScenicById(String id){
	// Same mapping as getCenterScenicList for one id; the last matching row wins and none gives
	// null.
	ScenicArea area = null;
	String sql = "SELECT * FROM "+DBConst.TABLE_CENTERSCENIC
	+" WHERE "+DBConst.COLUMN_CENTERSCENIC_ID+
	" = '"+id+"';";
	Log.e("LocalDB", "getScenicList================sql:"+sql);
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor != null) {
		for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
			area = new ScenicArea();
			area.s_ID= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_ID));
			area.s_CnName= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_NAME));;
			area.s_Longitude= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_LON));
			area.s_Latitude= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_LAT));
			area.s_LowPrice= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_LOWPRICE));
			area.s_SuggestTime= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_SUGGESTTIME));
			area.s_ScenicStar= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_SCENICSTAR));
			area.s_ScenicType= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_SCENICTYPE));
			area.s_UrlReduce= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_URLREDUCE));
		}
		cursor.close();
	}
	return area;
}
/**
 * 通过id获取城市缩略图链接
 * @param id 城市Id
 * @return 城市缩略图链接
 */
public String getCenterScenicUrlById(String id){
	// Returns '' rather than null when no row matches.
	String UrlReduce = "";
	String sql = "SELECT * FROM "+DBConst.TABLE_CENTERSCENIC
	+" WHERE "+DBConst.COLUMN_CENTERSCENIC_ID+
	" = '"+id+"';";
	Log.e("LocalDB", "getScenicList================sql:"+sql);
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor != null) {
		for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
			UrlReduce= cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CENTERSCENIC_URLREDUCE));
		}
		cursor.close();
	}
	return UrlReduce;
}

/**
 * 通过名称获得景区
 * @param s_name
 * @return
 */
public ScenicArea getScenicByName(String s_name){
	ScenicArea area = null;
	// Exact match on the area name column; with duplicate names the last row wins, and none gives
	// null.
	String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", DBConst.TABLE_SCENE_AREA,DBConst.COLUMN_AREA_NAME,s_name);
	Log.e("LocalDB", "getScenicById====================sql:"+sql);
	Cursor cursor = db.rawQuery(sql, null);
	if (cursor != null) {
		for (boolean hasNext = cursor.moveToFirst();hasNext&&!cursor.isAfterLast();cursor.moveToNext()) {
			area = new ScenicArea(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
			area.s_ScenicStar = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR));
			area.s_CnName = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_NAME));
			area.s_ID = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID));
		}
		cursor.close();
	}
	return area;
}

}
