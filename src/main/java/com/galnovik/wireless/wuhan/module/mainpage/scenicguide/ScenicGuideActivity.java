/*
 * Shows a scenic area on an AMap 2D map, lays a hand-drawn map over it as 256-pixel ground-overlay
 * tiles, and adds markers for scenic spots, overall-view points and public facilities. A per-area
 * config gives the grid's center point and, in levelHash, the tile extent of each drawing level.
 * The config is read from the offline package's config.txt or fetched over HTTP, and no tiles are
 * drawn until it arrives. Each finished camera move picks a level from the zoom, removes tiles
 * that left the view and loads new ones from local files or the network through ImageCache. The
 * screen also drives the offline package download, a one-shot location fix, and marker popups with
 * voice playback.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.VisibleRegion;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.BroadcastSpot;
import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.main_en.ENScenicspotDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.WebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.NewGroundOverlay;
import com.galnovik.wireless.wuhan.module.mainpage.map.PublicResource;
import com.galnovik.wireless.wuhan.module.mainpage.mine.DownloadAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.mine.Downloader;
import com.galnovik.wireless.wuhan.module.mainpage.mine.IDownloadListener;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.OverallViewPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicspotDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.wuhan.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.wuhan.module.mainpage.task.Task;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.wuhan.util.GPSListener;
import com.galnovik.wireless.wuhan.util.GPSUtil;
import com.galnovik.wireless.wuhan.util.HttpTool;
import com.galnovik.wireless.wuhan.util.NetWork;
import com.galnovik.wireless.wuhan.util.TextUtil;
import com.galnovik.wireless.wuhan.util.TypeUtil;
import com.galnovik.wireless.wuhan.widget.PlayMusicView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own map, location and click callbacks. setUpMap registers it as listener and popup
 * renderer, and setLocation makes it the location source.
 */
public class ScenicGuideActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener, AMapLocationListener, LocationSource,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener {

	private AMap aMap;

	/**
	 * Camera zoom of the last finished move. It starts at 17, the zoom every recentering uses, and
	 * is also the zoom applied when a spot is picked from the list.
	 */
	float zoom = 17;

	float lastzoom;

	/**
	 * Formats overlay corner coordinates to six decimals. The US symbols keep the decimal
	 * separator a dot, so Double.parseDouble can read the text back under any device locale.
	 */
	DecimalFormat df = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));

	private boolean isZoom = false;

	/**
	 * Zoom band from onCameraChangeFinish: 3 for zoom of 17.5 and above, 2 for 16.5 up to 17.5, 1
	 * above 14 up to 16.5, 0 otherwise. It starts at 2 to match the initial zoom of 17, and a
	 * change of band discards every drawn tile.
	 */
	private int mapZoomLevel = 2;

	private int lastmapZoomLevel = 2;

	private MapView mapView;

	// 生成文件路径名
	public static final String APPPATH = Environment
			.getExternalStorageDirectory() + "/HandMap";

	private File mFilePath;

	/**
	 * Keys "i_j" of the tiles drawn at the active level. They let the loader skip tiles already
	 * shown and find tiles that scrolled out of view.
	 */
	ArrayList<String> maplist = new ArrayList<String>();

	/**
	 * Drawn overlays paired with their tile indices, so a tile can be removed by (i, j). It is
	 * cleared together with maplist when the zoom band changes.
	 */
	ArrayList<NewGroundOverlay> ngolist = new ArrayList<NewGroundOverlay>();

	/**
	 * Anchor of the tile grid: tile (i, j) spans pixel offsets i*256 to (i+1)*256 in x and j*256
	 * to (j+1)*256 in y, measured from this point at level n. onCreate sets a default and each
	 * config read replaces it.
	 */
	private LatLng centerLl;

	private TextView open_or_close;

	private ImageView jianjie_openorclose;

	private TextView iv_voice_switch;

	private GPSListener gpsListener;

	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Set by activate and cleared by deactivate; onLocationChanged acts only while it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Marker for the user's own position, replaced on every fix.
	 */
	Marker mark;

	Marker marker1, marker2, marker3;

	LatLng poi1, poi2, poi3;

	/**
	 * Markers added in onMapLoaded, in this order: scenic spots in dataList order, then
	 * overall-view points, then public resources. List picks rely on the spots coming first.
	 */
	List<Marker> markerList = Collections
			.synchronizedList(new ArrayList<Marker>());

	ArrayList<Integer> numList = new ArrayList<Integer>();

	private RelativeLayout rl_scenicspot_list;

	private LinearLayout ll_download;

	private LinearLayout ll_download_done;

	private ScenicspotListAdapter scenicspotListAdapter;

	private ListView lv_scenicspot_list;

	/**
	 * Distance in meters from the app's stored coordinate to the area, set by initdataOffLine.
	 */
	double distance;

	/**
	 * Toggled by the voice switch, which initTitle hides.
	 */
	boolean is_voiceswitchOn = true;

	private ScenicArea area;

	/**
	 * The area's scenic spots from the local database, each carrying its distance as text. It
	 * backs the spot list and the first markers.
	 */
	private ArrayList<ScenicPort> dataList = new ArrayList<ScenicPort>();

	// 附加数据

	private ArrayList<OverallViewPort> ovList = new ArrayList<OverallViewPort>();

	/**
	 * Public facilities from the server request, filled by updatedata.
	 */
	private ArrayList<PublicResource> pbList = new ArrayList<PublicResource>();

	/**
	 * Offline package record whose name matches the area's Chinese name, or null when none
	 * matches. Its state decides between local tile files and network tiles.
	 */
	private OfflineData preOfflineData = null;

	private BroadcastSpot broadcast = null;

	private boolean mbIsThreadRun = true;

	private ArrayList<BroadcastSpot> broadcastList = null;

	private File localFile = null;

	private PlayMusicView musicView;

	private PlayMusicView boundedMusicView;

	/**
	 * URL of the voice last loaded into a popup; onPause pauses it and onDestroy releases it.
	 */
	private String s_url_currentMusic;

	/**
	 * Download callbacks for the offline package. Each one posts to the UI thread before touching
	 * views. download() hands it to new downloads and checkOffline reattaches it to a download
	 * already running.
	 */
	private IDownloadListener listener = new IDownloadListener() {

		@Override
		public void preDownload() {

		}

		@Override
		public void onDownloading(final int per) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shows the percent in the size label, replacing the package size that
					// initTitle put there.
					mQ.id(R.id.tv_capacity).text(per + "%");
				}
			});
		}

		@Override
		public void onDownloadFailed() {
			Debug.E("download=======================onDownloadFailed");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MakeToast(getResources().getString(
							R.string.offlinedata_downloaded_error));
				}
			});
		}

		@Override
		public void onDownloadSuccess() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Download done: the header swaps the download control for the done view while
					// the package is unzipped.
					MakeToast(getResources().getString(
							R.string.offlinedata_downloaded_upziping));
					ll_download.setVisibility(View.GONE);
					ll_download_done.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void onUnzipSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MakeToast(getResources().getString(
							R.string.offlinedata_downloaded_using));
					// After unzipping, the package's config.txt is read only to recenter the map.
					// levelHash is not filled on this path.
					File file = new File(Const.APPPATH + File.separator
							+ preOfflineData.getmAddres() + File.separator
							+ "config.txt");
					boolean exists = file.exists();
					try {
						if (exists) {
							FileReader reader_file = new FileReader(file);
							BufferedReader reader_buffer = new BufferedReader(
									reader_file);
							// Lines are appended with no separator, so the tokens must be
							// separated by spaces inside the text.
							StringBuffer buffer = new StringBuffer();
							String s = reader_buffer.readLine();
							while (s != null) {
								buffer.append(s);
								s = reader_buffer.readLine();
							}
							reader_buffer.close();
							// 字符串片段s1-s4
							s = buffer.toString();
							// Token 1 holds "lat,lon" and tokens 2 to 4 hold "level,x,y"; only the
							// center is used here.
							String[] s1 = s.split(" ");
							for (String string : s1) {
								Debug.E(
										"MapSourceConfig===============update string:%s///length:%d",
										string, string.length());
							}
							String s_lat_lon = "";
							if (s1.length >= 2) {
								s_lat_lon = s1[1];
							}
							// Only a token containing a comma updates s_lat and s_lon; otherwise
							// the values from an earlier config are kept.
							if (s_lat_lon.contains(",")) {
								// 29.731007,105.743032
								String[] ss = s_lat_lon.split(",");
								s_lat = ss[0];
								s_lon = ss[1];
							}
							// The center is converted with MapUtil.bd_decrypt, as the marker
							// coordinates are.
							centerLl = MapUtil.bd_decrypt(new LatLng(TypeUtil
									.parseDouble(s_lat), TypeUtil
									.parseDouble(s_lon)));
							if (aMap != null) {
								aMap.moveCamera(CameraUpdateFactory
										.newLatLngZoom(centerLl, 17));
							}

						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * Marker whose popup was opened last, by a marker tap or a list pick; onMapClick hides its
	 * popup.
	 */
	private Marker currentMarker = null;

	/**
	 * Text of the last center latitude read from a config; s_lon holds the longitude.
	 */
	private String s_lat = "";

	private String s_lon = "";

	/**
	 * Tile extent per drawing level from the config. The key is the level as text and the value
	 * "x,y" gives the largest absolute column and row index. Example: token "17,3,4" stores "17"
	 * -> "3,4", so level 17 allows i from -3 to 3 and j from -4 to 4. While it is empty,
	 * onCameraChangeFinish draws nothing.
	 */
	private HashMap<String, String> levelHash = new HashMap<String, String>();

	/**
	 * Drawing level (16, 17 or 18) chosen by the last camera move. It selects the tile folder and
	 * filters network tiles that finish late.
	 */
	int n;

	/**
	 * Pixel position of centerLl at level n, recomputed on every camera move.
	 */
	double _center_pixelX = 0, _center_pixelY = 0;

	double screenDistance;

	/**
	 * Edge of one tile in pixels; it turns pixel offsets into tile indices and back.
	 */
	double COMMON_PIX = 256;

	private boolean runThread = true;

	private String preBroadcastID = "";

	private Marker showMarker = null;

	private static Map<String, Boolean> isVoiceEnable = new HashMap<String, Boolean>();

	/**
	 * The area must be read from the intent before initTitle, initdataOffLine and checkOffline,
	 * which all use it. mapView.onCreate must run before init fetches the map and setUpMap
	 * registers the listeners. doRequest then loads the public resources asynchronously.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_guide);
		Debug.loadTag(this.getClass());
		ll_download = (LinearLayout) this.findViewById(R.id.ll_download);
		ll_download_done = (LinearLayout) this
				.findViewById(R.id.ll_download_done);
		area = (ScenicArea) this.getIntent().getSerializableExtra("ScenicArea");
		initTitle();
		initdataOffLine();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mFilePath = new File(APPPATH + "/" + "qingchuan/16");
		init();
		setUpMap();
		// Default grid center until a config supplies one.
		centerLl = MapUtil.bd_decrypt(new LatLng(30.548818, 114.311601));
		checkOffline();
		doRequest();
	}

	public void doRequest() {
		// initPublicResource is passed by name to receive the answer.
		sendRequestWithDialog(
				UrlSource.GetPublicResourceByScenicId(area.getS_ID()), null,
				"initPublicResource");
	}

	/**
	 * Result 1 parses ReturnValue into pbList and Result 0 shows a failure toast; any other code
	 * is ignored. A null body shows a network toast. A parse error is only printed, and items
	 * added before it stay in pbList.
	 */
	public void initPublicResource(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result===============initPublicResource", "" + result);
		if (result != null) {
			JSONArray jsonArray;
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					jsonArray = result.getJSONArray("ReturnValue");
					updatedata(jsonArray);
					break;
				default:
					break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		// Appends one PublicResource per array element. ResourceType arrives as text and is
		// parsed, so a non-numeric value throws and ends the loop. onMapLoaded builds markers only
		// from what pbList holds when it runs.
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			PublicResource childItem = new PublicResource();
			childItem.id = childobject.getString("ID");
			childItem.name = childobject.getString("CnName");
			childItem.ResourceType = Integer.parseInt(childobject
					.getString("ResourceType"));
			childItem.Longitude = childobject.getString("Longitude");
			childItem.Latitude = childobject.getString("Latitude");
			pbList.add(childItem);
		}
	}

	/**
	 * 检查离线地图
	 */
	private void checkOffline() {
		// Takes the first stored offline package whose name equals the area's Chinese name. On
		// Wi-Fi, the not-downloaded, paused and update states show a tips dialog. State 9 switches
		// the header to the done view. A running download gets this screen's listener, so its
		// progress appears here. With no matching package the download control is hidden.
		ArrayList<OfflineData> offlineDatas = new ArrayList<OfflineData>();
		offlineDatas.addAll(mDB.getAllOfflineData(-1));
		for (OfflineData data : offlineDatas) {
			Debug.E(
					"onClick=======================area.getName:%s///data.getName:%s",
					area.getName(), data.getmName());
			if (area.getS_CnName().equals(data.getmName())) {
				preOfflineData = data;
				break;
			}
		}
		if (null != preOfflineData) {
			if (preOfflineData.getmState() == OfflineData.UNDOWNLOAD
					|| preOfflineData.getmState() == OfflineData.DOWNLOAD_PAUSE
					|| preOfflineData.getmState() == OfflineData.UPDATE) {
				if (NetWork.isWifiEnable(this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.tips);
					builder.setPositiveButton(
							R.string.offline_dialog_confirm_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				}
			}
			// State 9 is the state that onMapLoaded and the tile loader treat as "package files on
			// disk".
			if (preOfflineData.getmState() == 9) {
				ll_download.setVisibility(View.GONE);
				ll_download_done.setVisibility(View.VISIBLE);
			}
			if (preOfflineData.getmState() == OfflineData.DOWNLOADING) {
				// The running Downloader is looked up by package address in the shared map that
				// download() fills.
				Downloader mFileDownloader = DownloadAdapter.downLoaders
						.get(preOfflineData.getmAddres());
				if (mFileDownloader != null) {
					mFileDownloader.setListener(listener);
				}
			}
		} else {
			ll_download.setVisibility(View.GONE);
			ll_download_done.setVisibility(View.VISIBLE);
		}
	}

	private void initdataOffLine() {
		ArrayList<ScenicPort> spList = mDB.getScenicPortByAreaId(area.getS_ID());
		for (int i = 0; i < spList.size(); i++) {
			// Each spot's s_Distance is the text form of its distance from
			// KApplication.aMapCoordinate.
			spList.get(i).s_Distance = String.valueOf(GPSUtil.distance(
					KApplication.aMapCoordinate, new Coordinate(TypeUtil
							.parseDouble(spList.get(i).s_Longitude), TypeUtil
							.parseDouble(spList.get(i).s_Latitude))));
		}
		dataList.addAll(spList);
		ovList.addAll(mDB.getOverallViewByAreaId(area.getS_ID()));
		mQ.id(R.id.tv_scenic_name).text(area.getName());
		distance = GPSUtil
				.distance(KApplication.aMapCoordinate, new Coordinate(TypeUtil
						.parseDouble(area.s_Longitude), TypeUtil
						.parseDouble(area.s_Latitude)));
		// This local format shadows the field df: one decimal, switching to km above 1000 m.
		// Example: 2340 m shows "2.3km" and 850 m shows "850.0m".
		DecimalFormat df = new DecimalFormat("#.0");
		if (distance > 1000) {
			mQ.id(R.id.tv_scenic_distance).text(df.format(distance
					/ 1000) + "km");
		} else {
			mQ.id(R.id.tv_scenic_distance).text(df.format(distance)
					+ "m");
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		// Header text follows KApplication.language: en, fr, otherwise Chinese.
		if (KApplication.language.equals("en")) {
			mQ.id(R.id.NavigateTitle)
					.text("The scenic spot tour");
		} else if (KApplication.language.equals("fr")) {
			mQ.id(R.id.NavigateTitle).text("Visites guidées de cartes");
		} else {
			mQ.id(R.id.NavigateTitle).text("景区导览");
		}
		mQ.id(R.id.ll_download).visibility(View.VISIBLE);
		mQ.id(R.id.iv_voice_switch).visibility(View.GONE);
		mQ.id(R.id.ll_download).clicked(this);
		// The size label starts with the package size from the database; download progress later
		// overwrites it.
		mQ.id(R.id.tv_capacity).text(TextUtil.getFileSizeText(mDB
				.getOfflineSizeByName(area.getS_CnName())));
		iv_voice_switch = (TextView) this.findViewById(R.id.iv_voice_switch);
		iv_voice_switch.setOnClickListener(this);
		mQ.id(R.id.ll_location).clicked(this);
		mQ.id(R.id.rl_scenicspots).clicked(this);
		mQ.id(R.id.rl_scenicspot_list).clicked(this);
		lv_scenicspot_list = (ListView) this
				.findViewById(R.id.lv_scenicspot_list);
		View v = View.inflate(this, R.layout.listview_head, null);
		TextView tv_jingqu_name = (TextView) v
				.findViewById(R.id.tv_jingqu_name);
		tv_jingqu_name.setText(area.getName());
		// The header row is added as not selectable, so list position 0 is the header and spots
		// start at 1.
		lv_scenicspot_list.addHeaderView(v, null, false);
		rl_scenicspot_list = (RelativeLayout) this
				.findViewById(R.id.rl_scenicspot_list);
		scenicspotListAdapter = new ScenicspotListAdapter(this, dataList, 0);
		lv_scenicspot_list.setAdapter(scenicspotListAdapter);
		lv_scenicspot_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position p maps to markerList index p-1, which is the (p-1)th scenic
						// spot because spot markers are added first and in dataList order.
						// markerList is filled only in onMapLoaded.
						currentMarker = markerList.get(position - 1);
						markerList.get(position - 1).showInfoWindow();
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								markerList.get(position - 1).getPosition(),
								zoom));
						rl_scenicspot_list.setVisibility(View.GONE);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the list's backdrop hides the list; the spots button toggles it.
		case R.id.rl_scenicspot_list:
			rl_scenicspot_list.setVisibility(View.GONE);
			break;
		case R.id.rl_scenicspots:
			if (rl_scenicspot_list.getVisibility() == View.GONE)
				rl_scenicspot_list.setVisibility(View.VISIBLE);
			else
				rl_scenicspot_list.setVisibility(View.GONE);
			break;
		case R.id.iv_voice_switch:// 语音开关
			if (is_voiceswitchOn) {
				iv_voice_switch
						.setBackgroundResource(R.drawable.btn_voice_switch_off);
				is_voiceswitchOn = false;
			} else {
				iv_voice_switch
						.setBackgroundResource(R.drawable.btn_voice_switch_on);
				is_voiceswitchOn = true;
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		// With no package nothing happens. From the not-downloaded, paused or update state a
		// download starts if there is network. Any other state, including done, shows the
		// "downloading" toast.
		case R.id.ll_download:
			if (null == preOfflineData) {
			} else if (preOfflineData.getmState() == OfflineData.UNDOWNLOAD
					|| preOfflineData.getmState() == OfflineData.DOWNLOAD_PAUSE
					|| preOfflineData.getmState() == OfflineData.UPDATE) {
				if (NetWork.isNetEnable(this)) {
					download();
					MakeToast(getResources().getString(R.string.start_download));
				} else {
					MakeToast(getResources().getString(
							R.string.please_check_network));
				}
			} else {
				MakeToast(getResources().getString(R.string.downloading));
			}
			break;
		case R.id.ll_location:
			setLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始下载
	 */
	private void download() {
		// Marks the record DOWNLOADING and registers the Downloader under the package address, so
		// checkOffline on a later visit can reattach the listener.
		int preState = preOfflineData.getmState();
		Debug.loadTag(this.getClass());
		HashMap<String, Downloader> downloaders = DownloadAdapter
				.getDownLoaders();
		if (NetWork.isNetEnable(this)) {
			preOfflineData.setmState(OfflineData.DOWNLOADING);
			Downloader downloader = new Downloader(preOfflineData, listener);
			downloaders.put(preOfflineData.getmAddres(), downloader);
			downloader.download();
		} else {
			// Without network the state read at entry is written back.
			preOfflineData.setmState(preState);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ScenicGuideActivity.this, "无网络！", 0).show();
				}
			});
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {

		// Fetches the map only once; setUpMap and every later map call use this reference.
		if (aMap == null) {
			aMap = mapView.getMap();

		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Needs aMap from init; registers this activity for camera, load, marker, popup and
		// map-click events and as the popup renderer.
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
	}

	// 设置定位显示点
	private void setLocation() {
		// Makes this activity the location source and turns on the location layer; the map then
		// calls activate, which starts location updates.
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细

		aMap.setLocationSource(this);// 设置定位资源

		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the popup's voice and stops location updates via deactivate while the screen is
		// not visible.
		if (!TextUtils.isEmpty(s_url_currentMusic)) {
			pauseMusic(s_url_currentMusic);
		}
		mapView.onPause();
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Releases the player of the last loaded voice before the activity and map view are torn
		// down.
		if (!TextUtils.isEmpty(s_url_currentMusic) && null != musicView) {
			musicView.release(s_url_currentMusic);
		}
		runThread = false;
		super.onDestroy();
		mapView.onDestroy();

	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	/**
	 * Returns the x or y extent of level n from levelHash; any type other than "x" gives y. A
	 * level missing from levelHash makes get return null, and the split then throws.
	 */
	public int handMapScale_X_Y(int n, String type) {
		if (type.equals("x")) {
			return Integer.valueOf(levelHash.get(String.valueOf(n)).split(",")[0]);
		} else {
			return Integer.valueOf(levelHash.get(String.valueOf(n)).split(",")[1]);
		}
	}

	public boolean checkHandMapImageSettingWithX(int n, int x, int y) {
		// True when tile (x, y) lies inside the level's extent in both directions, comparing
		// absolute values. Example with "3,4": (-2, 4) passes and (1, 5) fails.
		return Integer.valueOf(levelHash.get(String.valueOf(n)).split(",")[0]) >= Math
				.abs(x)
				&& Integer.valueOf(levelHash.get(String.valueOf(n)).split(",")[1]) >= Math
						.abs(y);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
		// Does nothing until a config has filled levelHash. Example: zoom 17.2 gives n = 17 and
		// band 2. Zoom 14 falls to the last branch, which leaves n at 16 and sets band 0.
		if (!levelHash.isEmpty()) {
			Log.e("onCameraChangeFinish:", cp.toString());
			lastzoom = zoom;
			zoom = cp.zoom;
			n = 16;
			lastmapZoomLevel = mapZoomLevel;
			if (zoom >= 17.5) {
				n = 18;
				mapZoomLevel = 3;
			} else if (zoom >= 16.5 && zoom < 17.5) {
				n = 17;
				mapZoomLevel = 2;
			} else if (zoom > 14 && zoom < 16.5) {
				n = 16;
				mapZoomLevel = 1;
			} else {
				mapZoomLevel = 0;
			}

			// On a band change every overlay is removed and both lists are cleared, because tile
			// indices differ between levels. Within the same band the drawn tiles are kept.
			if (lastmapZoomLevel == mapZoomLevel) {
				isZoom = false;
			} else {
				isZoom = true;
				removeGroundOverlay();
				maplist.clear();
				ngolist.clear();
			}

			if (null == preOfflineData) {

			} else {
				Debug.E(
						"onCameraChangeFinish=======================preOfflineData.getmState():%d",
						ImageCache.getsize());
				// This local shadows the field: it is the level-n tile folder inside the package.
				File mFilePath = new File(Const.APPPATH + File.separator
						+ preOfflineData.getmAddres() + File.separator + n);

				VisibleRegion visibleRegion = aMap.getProjection()
						.getVisibleRegion();
				LatLngBounds latLngBounds = visibleRegion.latLngBounds;
				LatLng northeast = latLngBounds.northeast;
				LatLng southwest = latLngBounds.southwest;

				// 取当前屏幕经纬度对应的墨卡托坐标系xy值
				ArrayList<LatLng> tilesCoords = new ArrayList<LatLng>();
				tilesCoords.add(latLngBounds.southwest);
				tilesCoords.add(latLngBounds.northeast);
				// Collects [minI, minJ, maxI, maxJ]: index 0 of tilesCoords is the southwest
				// corner and index 1 the northeast.
				ArrayList<Integer> tilesPoint = new ArrayList<Integer>();
				// 中心点的墨卡托坐标的像素值
				_center_pixelX = MapUtil.LngTopixel(centerLl.longitude, n);
				_center_pixelY = MapUtil.latToPixel(centerLl.latitude, n);
				for (int index = 0; index < 2; index++) {
					double tilesPixelX = MapUtil.LngTopixel(
							tilesCoords.get(index).longitude, n);
					double tilesPixelY = MapUtil.latToPixel(
							tilesCoords.get(index).latitude, n);
					// Corner offset from the center in whole tiles, truncated toward zero; y uses
					// center minus corner. Example: center pixel x 1000 and southwest x 500 give
					// (500-1000)/256 = -1.95, truncated to -1 and widened below to -2.
					int tiles_i = (int) ((tilesPixelX - _center_pixelX) / COMMON_PIX);
					int tiles_j = (int) ((_center_pixelY - tilesPixelY) / COMMON_PIX);
					// A margin of one tile on each side preloads tiles just outside the screen
					// edges.
					if (index == 0) {
						tiles_i = tiles_i - 1;
						tiles_j = tiles_j - 1;
					} else {
						tiles_i = tiles_i + 1;
						tiles_j = tiles_j + 1;
					}
					// Clamps to the level's extent: the southwest pair may not go below -x and -y,
					// and the northeast pair not above x and y.
					if (index == 0) {
						int Max_X = -handMapScale_X_Y(n, "x");
						int Max_Y = -handMapScale_X_Y(n, "y");
						if (Max_X > tiles_i) {
							tiles_i = Max_X;
						}
						if (Max_Y > tiles_j) {
							tiles_j = Max_Y;
						}
					} else {
						int Max_X = handMapScale_X_Y(n, "x");
						int Max_Y = handMapScale_X_Y(n, "y");
						if (Max_X < tiles_i) {
							tiles_i = Max_X;
						}
						if (Max_Y < tiles_j) {
							tiles_j = Max_Y;
						}
					}
					tilesPoint.add(tiles_i);
					tilesPoint.add(tiles_j);
				}

				// 遍历maplist，对不在显示范围内的tile进行删除和recycle处理
				ArrayList<String> temp = new ArrayList<String>();
				// A tile leaves the view when its column is outside tilesPoint 0..2 or its row
				// outside 1..3. Its overlay is removed and its key collected, and the keys are
				// removed from maplist after the loop so the list is not modified while it is
				// iterated.
				for (String p : maplist) {
					if (Integer.parseInt(p.split("_")[0]) < tilesPoint.get(0)
							|| Integer.parseInt(p.split("_")[0]) > tilesPoint
									.get(2)
							|| Integer.parseInt(p.split("_")[1]) < tilesPoint
									.get(1)
							|| Integer.parseInt(p.split("_")[1]) > tilesPoint
									.get(3)) {
						temp.add(p);
						removeGroundOverlayInList(
								Integer.parseInt(p.split("_")[0]),
								Integer.parseInt(p.split("_")[1]));
					}
				}
				maplist.removeAll(temp);

				int i = 0;
				int j = 0;
				// 遍历当前显示的所有tile对象，执行显示操作，注意图片预加载范围
				Debug.E(
						"wc======================= :%s",
						String.valueOf(tilesPoint.get(0)) + ","
								+ String.valueOf(tilesPoint.get(1)) + "___"
								+ String.valueOf(tilesPoint.get(2)) + ","
								+ String.valueOf(tilesPoint.get(3)));
				// Rows run from tilesPoint 1 up to but not including tilesPoint 3, and columns
				// from 0 up to but not including 2. Each tile not drawn yet and inside the extent
				// is loaded.
				for (j = tilesPoint.get(1); j < tilesPoint.get(3); j++) {
					for (i = tilesPoint.get(0); i < tilesPoint.get(2); i++) {
						if (!maplist.contains(i + "_" + j)
								&& checkHandMapImageSettingWithX(n, i, j)) {
							Bitmap bitmap = null;
							// Local files are used when the package is in state 9 and the level
							// folder exists; otherwise tiles come from the server.
							if (preOfflineData.getmState() == 9
									&& mFilePath.exists()) {
								// 显示本地图片
								String filepath = Const.APPPATH
										+ File.separator
										+ preOfflineData.getmAddres()
										+ File.separator + n + "/" + "tile" + i
										+ "_" + j + ".png" + "galnovik";
								// The local file is "tile{i}_{j}.png" plus a fixed suffix, e.g.
								// ".../17/tile-2_3.png..." for level 17, tile (-2, 3). The file is
								// decoded only when the cache lacks the path or holds a recycled
								// bitmap. showImage runs either way and draws only if the cache
								// now holds the bitmap.
								if (ImageCache.getBitmapFromCache(filepath) == null
										|| ImageCache
												.getBitmapFromCache(filepath) != null
										&& ImageCache
												.getBitmapFromCache(filepath)
												.isRecycled()) {
									if (new File(filepath).exists()) {
										BitmapFactory.Options op = new BitmapFactory.Options();
										// 得到bitmap
										bitmap = BitmapFactory.decodeFile(
												filepath, op);
										ImageCache.addBitmapToCache(filepath,
												bitmap);
									}
								}
								showImage(filepath);
							} else {
								// 显示网络图片url
								String filepath = "http://app.scenic-guide.example/MapSource/"
										+ preOfflineData.getmAddres()
										+ "/"
										+ n
										+ "/" + "tile" + i + "_" + j + ".png";
								// The server URL ends with "/{level}/tile{i}_{j}.png". A cached,
								// unrecycled bitmap is drawn at once; otherwise an ImageTask on
								// ImageDownloadPool fetches it.
								bitmap = ImageCache
										.getBitmapFromCache(filepath);
								if (bitmap == null
										|| (bitmap != null && bitmap
												.isRecycled())) {
									// 图片下载
									ImageTaskListener listener = new ImageTaskListener() {
										@Override
										public void update(String url,
												Bitmap bitmap) {
											// The second-to-last URL segment is the level, e.g.
											// ".../17/tile1_2.png" gives 17. The tile is drawn
											// only if n still equals it, so downloads that finish
											// after a zoom change are dropped.
											String[] ss = url.split("/");
											int index = Integer
													.parseInt(ss[ss.length - 2]);
											if (index == n) {
												showImage(url);
											}
										}
									};
									ImageTask task = new ImageTask(filepath,
											listener);
									ImageDownloadPool.getInstance().execute(
											task);
								} else {
									// 显示缓存
									showImage(filepath);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads i after "tile" up to the first underscore and j up to ".png", e.g. "tile-2_3.png"
	 * gives i = -2 and j = 3. Corners are the pixel position of centerLl plus i*256 in x and minus
	 * j*256 in y, converted back to lat/lng at level n and rounded to six decimals. Only a cached,
	 * unrecycled bitmap becomes an overlay, and the tile is then recorded in ngolist and maplist.
	 * Any exception is printed and the tile skipped.
	 */
	private void showImage(String filepath) {

		try {
			int i = Integer.parseInt(filepath.substring(
					filepath.indexOf("tile") + 4, filepath.indexOf("_")));
			int j = Integer.parseInt(filepath.substring(
					filepath.indexOf("_") + 1, filepath.indexOf(".png")));
			Debug.E("wc======================= :%s",
					String.valueOf(i) + "_" + String.valueOf(j));
			Debug.E("wc======================= :%s", "t");

			LatLng southwest;
			LatLng northeast;
			// The French branch also turns commas into dots before parsing, though df's US symbols
			// already give dots.
			if (KApplication.language.equals("fr") == false) {
				southwest = new LatLng(
						Double.parseDouble(df.format(MapUtil.pixelToLat(MapUtil
								.latToPixel(centerLl.latitude, n)
								- j
								* COMMON_PIX, n))), Double.parseDouble(df
								.format(MapUtil.pixelToLng(MapUtil
										.LngTopixel(centerLl.longitude, n)
										+ i
										* COMMON_PIX, n))));
				northeast = new LatLng(
						Double.parseDouble(df.format(MapUtil.pixelToLat(MapUtil
								.latToPixel(centerLl.latitude, n)
								- (j + 1)
								* COMMON_PIX, n))),
						Double.parseDouble(df.format(MapUtil.pixelToLng(MapUtil
								.LngTopixel(centerLl.longitude, n)
								+ (i + 1)
								* COMMON_PIX, n))));
				LatLng southeast = new LatLng(
						Double.parseDouble(df.format(MapUtil.pixelToLat(MapUtil
								.latToPixel(centerLl.latitude, n)
								- (j + 1)
								* COMMON_PIX, n))),
						Double.parseDouble(df.format(MapUtil.pixelToLng(MapUtil
								.LngTopixel(centerLl.longitude, n)
								+ i
								* COMMON_PIX, n))));
				LatLng northwest = new LatLng(
						Double.parseDouble(df.format(MapUtil.pixelToLat(MapUtil
								.latToPixel(centerLl.latitude, n)
								- j
								* COMMON_PIX, n))),
						Double.parseDouble(df.format(MapUtil.pixelToLng(MapUtil
								.LngTopixel(centerLl.longitude, n)
								+ (i + 1)
								* COMMON_PIX, n))));
			} else {
				southwest = new LatLng(Double.parseDouble(df.format(
						MapUtil.pixelToLat(MapUtil.latToPixel(centerLl.latitude, n) - j * COMMON_PIX,
								n)).replace(",", ".")), Double
						.parseDouble(df.format(
								MapUtil.pixelToLng(MapUtil.LngTopixel(centerLl.longitude, n) + i
										* COMMON_PIX, n)).replace(",", ".")));
				northeast = new LatLng(Double
						.parseDouble(df.format(
								MapUtil.pixelToLat(MapUtil.latToPixel(centerLl.latitude, n) - (j + 1)* COMMON_PIX,	n)).replace(",", ".")),Double.parseDouble(
								df.format(MapUtil.pixelToLng(MapUtil.LngTopixel(centerLl.longitude, n) + (i + 1) * COMMON_PIX,n)).replace(",", ".")));
				LatLng southeast = new LatLng(Double.parseDouble(df.format(
						MapUtil.pixelToLat(MapUtil.latToPixel(centerLl.latitude, n) - (j + 1)* COMMON_PIX,n)).replace(",", ".")),Double.parseDouble(df.format(
								MapUtil.pixelToLng(MapUtil.LngTopixel(centerLl.longitude, n) + i * COMMON_PIX, n)).replace(",", ".")));
				LatLng northwest = new LatLng(Double
						.parseDouble(df.format(
								MapUtil.pixelToLat(MapUtil.latToPixel(centerLl.latitude, n)	- j* COMMON_PIX, n)).replace(",", ".")),
								Double.parseDouble(df.format(MapUtil.pixelToLng(MapUtil.LngTopixel(centerLl.longitude, n)
										+ (i + 1)* COMMON_PIX, n)).replace(",", ".")));
			}
			LatLngBounds bounds;
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			// The overlay bounds come from the southwest and northeast corners only.
			bounds = b.include(northeast).include(southwest).build();
			if (ImageCache.getBitmapFromCache(filepath) == null
					|| ImageCache.getBitmapFromCache(filepath).isRecycled()) {
			} else {
				Debug.E("wc======================= :%s", "bitmap not null");
				BitmapDescriptor bdGround = BitmapDescriptorFactory
						.fromBitmap(ImageCache.getBitmapFromCache(filepath));
				// Centered anchor and transparency 0, so the tile is fully opaque over the base
				// map.
				GroundOverlay GroundOverlay = aMap
						.addGroundOverlay(new GroundOverlayOptions()
								.anchor(0.5f, 0.5f).transparency(0)
								.image(bdGround).positionFromBounds(bounds));

				NewGroundOverlay ngo = new NewGroundOverlay(i, j, GroundOverlay);
				ngolist.add(ngo);
				maplist.add(String.valueOf(i) + "_" + String.valueOf(j));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 地图加载完毕时回调
	 */
	@Override
	public void onMapLoaded() {
		// With the package on disk (state 9) the config is read from config.txt; otherwise, with
		// network, MapSourceConfig fetches it on TourThreadPool. Markers are added in either case.
		if (preOfflineData != null) {
			if (preOfflineData.getmState() == 9) {
				File file = new File(Const.APPPATH + File.separator
						+ preOfflineData.getmAddres() + File.separator
						+ "config.txt");
				boolean exists = file.exists();
				try {
					if (exists) {
						FileReader reader_file = new FileReader(file);
						BufferedReader reader_buffer = new BufferedReader(
								reader_file);
						StringBuffer buffer = new StringBuffer();
						String s = reader_buffer.readLine();
						while (s != null) {
							buffer.append(s);
							s = reader_buffer.readLine();
						}
						// 字符串片段s1-s4
						s = buffer.toString();
						reader_buffer.close();

						String[] s1 = s.split(" ");
						for (String string : s1) {
							Debug.E(
									"MapSourceConfig===============update string:%s///length:%d",
									string, string.length());
						}
						String s_lat_lon = "";
						if (s1.length >= 2) {
							s_lat_lon = s1[1];
						}
						if (s_lat_lon.contains(",")) {
							// 29.731007,105.743032
							String[] ss = s_lat_lon.split(",");
							s_lat = ss[0];
							s_lon = ss[1];
						}
						centerLl = MapUtil.bd_decrypt(new LatLng(TypeUtil
								.parseDouble(s_lat), TypeUtil
								.parseDouble(s_lon)));
						// Tokens 2 to 4 fill levelHash in the same layout that MapSourceConfig
						// parses.
						levelHash.put(s1[2].split(",")[0], s1[2].split(",")[1]
								+ "," + s1[2].split(",")[2]);
						levelHash.put(s1[3].split(",")[0], s1[3].split(",")[1]
								+ "," + s1[3].split(",")[2]);
						levelHash.put(s1[4].split(",")[0], s1[4].split(",")[1]
								+ "," + s1[4].split(",")[2]);
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								centerLl, 17));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				if (NetWork.isNetEnable(this)) {
					// 先加载config.txt文件
					String url_config = "http://app.scenic-guide.example/MapSource/"
							+ preOfflineData.getmAddres() + "/config.txt";
					MapSourceConfig config = new MapSourceConfig(url_config);
					Task task = new Task(config);
					TourThreadPool.getInstance().execute(task);
				}
			}
		}

		Marker m;

		// Scenic spot markers go first and carry their ScenicPort, which the popup code uses to
		// pick its layout.
		for (int i = 0; i < dataList.size(); i++) {
			ScenicPort spot = dataList.get(i);
			m = aMap.addMarker(new MarkerOptions()
					.position(
							MapUtil.bd_decrypt(new LatLng(TypeUtil
									.parseDouble(spot.s_Latitude), TypeUtil
									.parseDouble(spot.s_Longitude))))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.poi_jingdian))
					.title(spot.getName()).snippet(""));
			m.setObject(spot);
			markerList.add(m);
		}

		Log.e("ovList.size====================", ovList.size() + "");

		// Overall-view markers carry their OverallViewPort and get the web-link popup.
		for (int i = 0; i < ovList.size(); i++) {
			OverallViewPort ov = ovList.get(i);
			m = aMap.addMarker(new MarkerOptions()
					.position(
							MapUtil.bd_decrypt(new LatLng(TypeUtil
									.parseDouble(ov.s_Latitude), TypeUtil
									.parseDouble(ov.s_Longitude))))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.poi_qjt))
					.title(ov.getName()).snippet(""));
			m.setObject(ov);
			markerList.add(m);
		}

		for (int i = 0; i < pbList.size(); i++) {
			PublicResource pb = pbList.get(i);
			// Only resource types 1, 2, 6 and 8 get markers, each with its own icon; any other
			// type is skipped.
			if (pb.ResourceType == 1) {
				m = aMap.addMarker(new MarkerOptions()
						.position(
								MapUtil.bd_decrypt(new LatLng(TypeUtil
										.parseDouble(pb.Latitude), TypeUtil
										.parseDouble(pb.Longitude))))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.yl_poi))
						.title(pb.name));
			} else if (pb.ResourceType == 2) {
				m = aMap.addMarker(new MarkerOptions()
						.position(
								MapUtil.bd_decrypt(new LatLng(TypeUtil
										.parseDouble(pb.Latitude), TypeUtil
										.parseDouble(pb.Longitude))))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.cs_poi))
						.title(pb.name));
			} else if (pb.ResourceType == 6) {
				m = aMap.addMarker(new MarkerOptions()
						.position(
								MapUtil.bd_decrypt(new LatLng(TypeUtil
										.parseDouble(pb.Latitude), TypeUtil
										.parseDouble(pb.Longitude))))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.tcc_poi))
						.title(pb.name));
			} else if (pb.ResourceType == 8) {
				m = aMap.addMarker(new MarkerOptions()
						.position(
								MapUtil.bd_decrypt(new LatLng(TypeUtil
										.parseDouble(pb.Latitude), TypeUtil
										.parseDouble(pb.Longitude))))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.cy_poi))
						.title(pb.name));
			} else {
				// 其他类型不显示标注
				continue;
			}
			m.setObject(pb);
			markerList.add(m);
		}
	}

	/**
	 * Removes the map overlay of every entry at (i, j) and logs removal errors; the entries stay
	 * in ngolist.
	 */
	public void removeGroundOverlayInList(int i, int j) {
		int len = ngolist.size();
		for (int m = 0; m < len; m++) {
			if (ngolist.get(m).getI() == i && ngolist.get(m).getJ() == j) {
				try {
					Log.d("wwww", "ok" + i + "_" + j);
					ngolist.get(m).getGo().remove();
				} catch (Exception e) {
					Log.d("wwww", "error" + i + "_" + j);
				}
			}
		}
	}

	/**
	 * Removes every overlay from the map; the caller clears ngolist and maplist afterwards.
	 */
	public void removeGroundOverlay() {
		int len = ngolist.size();
		for (int m = 0; m < len; m++) {
			try {
				ngolist.get(m).getGo().remove();
			} catch (Exception e) {
				Log.d("wwww", "error");
			}
		}
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Records the marker for onMapClick; returning false leaves the map's default tap handling
		// in place.
		currentMarker = marker;
		return false;
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// On the first fix the camera moves there at zoom 17 and the own-position marker is
		// replaced. deactivate then stops updates, so each location request yields one fix. Fix
		// coordinates are used as received, without bd_decrypt.
		if (mListener != null && amapLocation != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					amapLocation.getLatitude(), amapLocation.getLongitude()),
					17f));

			MarkerOptions m = new MarkerOptions()
					.position(
							new LatLng(amapLocation.getLatitude(), amapLocation
									.getLongitude()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_my_poi))
					.title(amapLocation.getAddress());
			if (null != mark) {
				mark.remove();
			}

			mark = aMap.addMarker(m);
			deactivate();
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created once per activation, with provider "lbs", time -1 and distance 10
		// as passed.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates("lbs", -1, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Removes updates, destroys the manager and drops it, so the next activate creates a new
		// one; onPause and each fix call this.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Builds pop_window for spot and overall-view markers and returns null for any other
		// marker, such as public resources; getInfoWindow uses the same logic.
		View infoContent = getLayoutInflater().inflate(R.layout.pop_window,
				null);
		if (marker.getObject() instanceof ScenicPort) {
			render(marker, infoContent);
		} else if (marker.getObject() instanceof OverallViewPort) {
			render1(marker, infoContent);
		} else {
			infoContent = null;
		}
		return infoContent;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.pop_window,
				null);
		if (marker.getObject() instanceof ScenicPort) {
			render(marker, infoWindow);
		} else if (marker.getObject() instanceof OverallViewPort) {
			render1(marker, infoWindow);
		} else {
			infoWindow = null;
		}
		return infoWindow;
	}

	public void render(final Marker marker, View view) {
		// Sets title and intro, then points mQ at the popup so iv_image is found there. Afterwards
		// mQ goes back to the window's decor view, so later mQ calls reach the activity layout.
		ScenicPort sp = (ScenicPort) marker.getObject();
		TextView tv = ((TextView) view.findViewById(R.id.tv_name));
		tv.setText(marker.getTitle());
		TextView tv_introduce = ((TextView) view
				.findViewById(R.id.tv_introduce));
		tv_introduce.setText(sp.getIntro());
		mQ.recycle(view);

		if (sp.s_SmallUrlList != null && sp.s_SmallUrlList.size() != 0) {
			Log.e("sp.s_SmallUrlList================", sp.s_SmallUrlList.get(0));
			mImageLoader.setImageView(mQ.id(R.id.iv_image),
					sp.s_SmallUrlList.get(0), R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
					R.drawable.default_pic);
		}

		mQ.recycle(getWindow().getDecorView());

		tv_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// English and French both open ENScenicspotDetailActivity; other languages open
				// ScenicspotDetailActivity.
				if (KApplication.language.equals("en")) {
					startActivity(new Intent(ScenicGuideActivity.this,
							ENScenicspotDetailActivity.class).putExtra(
							"ScenicDetail", (ScenicPort) marker.getObject()));
				} else if (KApplication.language.equals("fr")) {
					startActivity(new Intent(ScenicGuideActivity.this,
							ENScenicspotDetailActivity.class).putExtra(
							"ScenicDetail", (ScenicPort) marker.getObject()));
				} else{
					startActivity(new Intent(ScenicGuideActivity.this,
							ScenicspotDetailActivity.class).putExtra(
							"ScenicDetail", (ScenicPort) marker.getObject()));
				}
			}
		});

		// musicView is overwritten by each rendered spot popup, so onDestroy releases the last
		// one.
		musicView = (PlayMusicView) view.findViewById(R.id.playMusic);

		ArrayList<Voice> voices = new ArrayList<Voice>();
		voices = mDB.getVoiceByRelationID(sp.s_Id,
				getCurrentLanguage());
		if (null != voices && voices.size() > 0) {
			final String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				if (preOfflineData != null) {
					musicView.setMusic(
							this,
							s_url,
							Const.APPPATH + "/" + preOfflineData.getmAddres()
									+ "/Voices/" + getCurrentLanguageDir()
									+ "/" + voices.get(0).s_fileName);
					s_url_currentMusic = s_url;
				}
			}
		} else {
			musicView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MakeToast(getResources().getString(R.string.no_voice));
				}
			});
		}
	}

	public void render1(final Marker marker, View view) {
		// Hides intro and buttons and shows the thumbnail or the default picture; a tap on the
		// popup opens WebActivity with the server address followed by s_Url.
		OverallViewPort ov = (OverallViewPort) marker.getObject();
		TextView tv = ((TextView) view.findViewById(R.id.tv_name));
		tv.setText(marker.getTitle());
		LinearLayout ll_intro = ((LinearLayout) view.findViewById(R.id.ll_intro));
		LinearLayout ll_btn = ((LinearLayout) view.findViewById(R.id.ll_btn));
		ll_intro.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		mQ.recycle(view);

		if (ov.s_thumbnailUrl != null) {
			Log.e("ov.s_thumbnailUrl================", ov.s_thumbnailUrl);
			mImageLoader.setImageView(mQ.id(R.id.iv_image), ov.s_thumbnailUrl,
					R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
					R.drawable.default_pic);
		}

		mQ.recycle(getWindow().getDecorView());

		Log.e("Const.HOST1+ovf.s_Url====================",
				"http://app.scenic-guide.example:8088/" + ov.s_Url);
		ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ScenicGuideActivity.this, WebActivity.class).putExtra(
						"URL", "http://app.scenic-guide.example:8088/" + ov.s_Url));

			}
		});
	}

	public void render2(Marker marker, View view) {
		// Title-only popup layout: hides the intro, buttons and image.
		TextView tv = ((TextView) view.findViewById(R.id.tv_name));
		tv.setText(marker.getTitle());
		LinearLayout ll_intro = ((LinearLayout) view.findViewById(R.id.ll_intro));
		LinearLayout ll_btn = ((LinearLayout) view.findViewById(R.id.ll_btn));
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		ll_intro.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		iv_image.setVisibility(View.GONE);
	}

	@Override
	public void onMapClick(LatLng arg0) {
		Debug.E("onMapClick==========================");
		// A tap on empty map hides the popup of the marker opened last.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

	/**
	 * Job that fetches config.txt through a Task: getObject downloads the bytes, returning null on
	 * error, and update parses them. update reads UTF-8, drops the first character, sets the
	 * center and levelHash, and moves the camera to zoom 17. A parse error is swallowed and
	 * levelHash stays as it was, so tiles stay hidden if it was empty.
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {
		private String url;

		public MapSourceConfig(String url) {
			this.url = url;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getObject() {
			HttpTool httpTool = new HttpTool();
			byte[] bs;
			try {
				bs = httpTool.executeHttpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
				bs = null;
			}
			return (T) bs;
		}

		@Override
		@SuppressLint("NewApi")
		public <T> void update(T object) {
			try {
				// Null or non-byte results, such as a failed download, are ignored.
				if (null == object || !(object instanceof byte[])) {
					return;
				}
				String s = new String((byte[]) object, Charset.forName("UTF-8"));
				// 去掉文本开头的第一个字符
				s = s.substring(1);
				// 字符串片段s1-s4
				String[] s1 = s.split(" ");
				for (String string : s1) {
					Debug.E(
							"MapSourceConfig===============update string:%s///length:%d",
							string, string.length());
				}
				String s_lat_lon = "";
				if (s1.length >= 2) {
					s_lat_lon = s1[1];
				}
				if (s_lat_lon.contains(",")) {
					String[] ss = s_lat_lon.split(",");// 29.731007,105.743032
					s_lat = ss[0];
					s_lon = ss[1];
				}
				centerLl = MapUtil.bd_decrypt(new LatLng(TypeUtil
						.parseDouble(s_lat), TypeUtil.parseDouble(s_lon)));
				levelHash.put(s1[2].split(",")[0],
						s1[2].split(",")[1] + "," + s1[2].split(",")[2]);
				levelHash.put(s1[3].split(",")[0],
						s1[3].split(",")[1] + "," + s1[3].split(",")[2]);
				levelHash.put(s1[4].split(",")[0],
						s1[4].split(",")[1] + "," + s1[4].split(",")[2]);
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(centerLl, 17));

			} catch (Exception e) {

			}
		}

		@Override
		public void preExecute() {

		}

	}
}
