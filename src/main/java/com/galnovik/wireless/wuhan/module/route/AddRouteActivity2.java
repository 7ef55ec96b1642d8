/*
 * Collects a trip's title, start date, day count, scenic-area type, priority and vehicle, asks the
 * server for an optimized itinerary, and opens MakeRouteActivity with the result. onCreate reads
 * the "type" extra to choose between a new Route and an edited one, then initView fills defaults
 * and registers this activity as the click listener. onClick writes the shared fields days,
 * PriorityLevel and vehicle, and shows or hides the bottom panels. The next-step button copies the
 * form into route and sends the request; initOptimization turns the reply into per-day scenic
 * lists; onActivityResult closes this screen once MakeRouteActivity reports success.
 */
package com.galnovik.wireless.wuhan.module.route;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.journey.MakeRouteActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建行程2
 */
public class AddRouteActivity2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Dialog IDs handled by onCreateDialog; within this class only DATE_DIALOG is passed to
	 * showDialog, from the rl_date row.
	 */
	private static final int DATE_DIALOG = 0; // 日期对话框ID
	private static final int TIME_DIALOG = 1; // 时间对话框ID
	private static final int DATE_DIALOG_2 = 2; // 日期对话框ID2
	private DatePickerDialog dialog;
	private Calendar c = null;
	private TextView et_title, tv_priority, tv_date,tv_days,tv_type;
	private LinearLayout ll_bottom_day, ll_bottom_btn;
	private RelativeLayout rl_scenictype_list;
	Animation an_in;
	Animation an_out;

	private Button ll_btn_1, ll_btn_2;
	private ImageView iv_bus, iv_car;
	private ListView lv_scenictype_list;
	private ScenicTypeListAdapter scenicTypeListAdapter;
	private ArrayList<String> typeList = new ArrayList<String>();
	private ArrayList<ScenicArea> _dataList;
	private Button bt_next_step;
	
	//Route数据
	private Route route;
	/**
	 * Kept in step with the highlighted icon by chooseVehicle, and copied into route on the next
	 * step.
	 */
	private int vehicle = 3;    //2-公交车，3-私家车
	private int type = 0;       //0-创建行程，1-编辑行程
	/**
	 * PriorityLevel and days are set by the bottom-panel buttons and sent only as request
	 * parameters; this code does not store them in route.
	 */
	private int PriorityLevel = 1; // 1-最多景区，2-星级优先
	private int days = 3; // 行程天数
	/**
	 * One inner list per returned day, cleared and rebuilt on each successful response.
	 */
	private ArrayList<ArrayList<ScenicArea>> dataList3 = new ArrayList<ArrayList<ScenicArea>>();
	/**
	 * Holds the tv_type text at the next step; "全部" is turned into an empty string before the
	 * request.
	 */
	private String scenicType = ""; //景区类型
	/**
	 * Scratch buffer for the joined ID string, reset before and after each build.
	 */
	private String scenicAreaIdList = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_xingcheng_2);
		
		// 0 creates a fresh Route; any other value is treated as edit mode and expects a
		// Serializable "route" extra.
		type = getIntent().getIntExtra("type", 0);
		if(type == 0)
			route = new Route();
		else 
			route = (Route) getIntent().getSerializableExtra("route");
		
		initTitle();
		initView();
	}
	
	private void initTitle() {
		//设置title
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);		
		mQ.id(R.id.NavigateTitle).text("创建行程");		
	}

	
	@SuppressWarnings("deprecation")
	private void initView() {
		
		// "全部" sits at index 0, so list position 0 means all types, which the next step sends as
		// an empty filter.
		typeList.add(0, "全部");
		typeList.addAll(mDB.getScenicTypeList());
		
		ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
		ll_bottom_day = (LinearLayout) findViewById(R.id.ll_bottom_day);
		
		mQ.id(R.id.rl_date).clicked(this);
		mQ.id(R.id.rl_days).clicked(this);
		mQ.id(R.id.rl_type).clicked(this);
		mQ.id(R.id.rl_priority).clicked(this);
		
		et_title = (EditText) findViewById(R.id.et_title);
		tv_priority = (TextView) findViewById(R.id.tv_priority);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_days = (TextView) findViewById(R.id.tv_days);
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		// 行程优先选项模块
		mQ.id(R.id.ll_btn_1).clicked(this);
		mQ.id(R.id.ll_btn_2).clicked(this);
		
		mQ.id(R.id.ll_day_1).clicked(this);
		mQ.id(R.id.ll_day_2).clicked(this);
		mQ.id(R.id.ll_day_3).clicked(this);
		mQ.id(R.id.ll_day_4).clicked(this);
		mQ.id(R.id.ll_day_5).clicked(this);
		mQ.id(R.id.ll_day_6).clicked(this);
		
		rl_scenictype_list = (RelativeLayout) findViewById(R.id.rl_scenictype_list);
		Log.e("typeList=============", typeList.size()+"");
		lv_scenictype_list = (ListView) findViewById(R.id.lv_scenictype_list);
		// The adapter is built after typeList is filled and is given this same list, so positions
		// in the click handler index the rows shown.
		scenicTypeListAdapter = new ScenicTypeListAdapter(this, typeList);
		lv_scenictype_list.setAdapter(scenicTypeListAdapter);
		
		// 出行方式选项模块
		iv_bus = (ImageView) findViewById(R.id.iv_bus);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		
		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		bt_next_step.setOnClickListener(this);

		mQ.id(R.id.iv_bus).clicked(this);
		mQ.id(R.id.iv_car).clicked(this);
		
		mQ.id(R.id.rl_scenictype_list).clicked(this);
		
		//行程信息默认值
		chooseVehicle(3);
		et_title.setText("我的行程");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		tv_date.setText(date);
		tv_type.setText("全部");
		tv_days.setText("3天");
		tv_priority.setText("最多景区");

		// Edit mode restores title, date, type and vehicle only; the days and priority labels keep
		// their defaults of 3 days and 最多景区.
		if(type == 1) {
			//编辑行程初始化页面
			et_title.setText(route.getTitle());
			tv_date.setText(route.getStart_day());
			tv_type.setText(route.getScenicAreaType());
			chooseVehicle(route.getVehicle());

		}

		
		// 景区类型监听
		lv_scenictype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Picking a type closes the overlay and shows the chosen string; position 0 shows
				// "全部".
				rl_scenictype_list.setVisibility(View.GONE);
				tv_type.setText(typeList.get(postion));
			}
		});
		
	}
	
	/**
	 * 选择出行交通工具
	 * @param i  2-公交车，3-自驾
	 */
	private void chooseVehicle(int i) {
		// Both icons are turned off first so at most one is lit; a value other than 2 or 3 leaves
		// both off and vehicle unchanged, e.g. an edited route with vehicle 1 keeps vehicle at 3.
		iv_bus.setImageResource(R.drawable.bus_off);
		iv_car.setImageResource(R.drawable.car_off);
		switch (i) {
		case 2:
			iv_bus.setImageResource(R.drawable.bus_on);
			vehicle = 2;
			break;

		case 3:
			iv_car.setImageResource(R.drawable.car_on);
			vehicle = 3;
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_btn_1:
			// The slide-out animation is attached before the panel is set GONE so the hide is
			// animated.
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_btn.setAnimation(an_out);
			ll_bottom_btn.setVisibility(View.GONE);
			tv_priority.setText("最多景区");
			PriorityLevel = 1;
			break;
		case R.id.ll_btn_2:
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_btn.setAnimation(an_out);
			ll_bottom_btn.setVisibility(View.GONE);
			tv_priority.setText("星级优先");
			PriorityLevel = 2;
			break;
			
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.iv_bus:
			chooseVehicle(2);
			break;
		case R.id.iv_car:
			chooseVehicle(3);
			break;
		case R.id.bt_next_step:
			// The label is captured before validation; the blank check trims, so a title of only
			// spaces is rejected.
			scenicType = tv_type.getText().toString();
			if(et_title.getText().toString().trim().equals("") ||
					tv_date.getText().toString().trim().equals("") ||
					tv_type.getText().toString().trim().equals(""))
				MakeToast("请填写相关信息");
			else {
				// The route is filled only after all three fields pass the check.
				route.setTitle(et_title.getText().toString());
				route.setStart_day(tv_date.getText().toString());
				route.setScenicAreaType(tv_type.getText().toString());
				route.setVehicle(vehicle);
				
				if(scenicType.equals("全部"))
					scenicType = "";
				// The request carries days, the type filter and PriorityLevel; the last argument
				// names initOptimization, whose parameters take the URL, JSON reply and status.
				sendRequestWithDialog(UrlSource.GetScheduleOptimizationRecTravel(days, scenicType, PriorityLevel), null, "initOptimization");
			}
			break;
		case R.id.rl_scenictype_list:
			// Tapping the overlay background closes the type list without changing tv_type.
			rl_scenictype_list.setVisibility(View.GONE);
			break;
		case R.id.rl_date:
			showDialog(DATE_DIALOG);
			break;
		case R.id.rl_days:
			// The panel is made visible before the slide-in animation is attached.
			ll_bottom_day.setVisibility(View.VISIBLE);
			an_in = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_in_main);
			ll_bottom_day.setAnimation(an_in);

			break;
		case R.id.rl_type:
			// The other two bottom panels are hidden so only the type overlay is open.
			rl_scenictype_list.setVisibility(View.VISIBLE);
			ll_bottom_btn.setVisibility(View.GONE);

			ll_bottom_day.setVisibility(View.GONE);

			break;
		case R.id.rl_priority:
			ll_bottom_btn.setVisibility(View.VISIBLE);
			an_in = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_in_main);
			ll_bottom_btn.setAnimation(an_in);

			break;
		case R.id.ll_day_1:
			// Each day button closes the panel and sets label and count together, e.g. ll_day_4
			// gives "4天" and days = 4.
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_day.setAnimation(an_out);
			ll_bottom_day.setVisibility(View.GONE);
			tv_days.setText("1天");
			days = 1;
			break;
		case R.id.ll_day_2:
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_day.setAnimation(an_out);
			ll_bottom_day.setVisibility(View.GONE);
			tv_days.setText("2天");
			days = 2;
			break;
		case R.id.ll_day_3:
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_day.setAnimation(an_out);
			ll_bottom_day.setVisibility(View.GONE);
			tv_days.setText("3天");
			days = 3;
			break;
		case R.id.ll_day_4:
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_day.setAnimation(an_out);
			ll_bottom_day.setVisibility(View.GONE);
			tv_days.setText("4天");
			days = 4;
			break;
		case R.id.ll_day_5:
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_day.setAnimation(an_out);
			ll_bottom_day.setVisibility(View.GONE);
			tv_days.setText("5天");
			days = 5;
			break;
		case R.id.ll_day_6:
			an_out = AnimationUtils.loadAnimation(getApplication(),
					R.anim.push_bottom_out_main);
			ll_bottom_day.setAnimation(an_out);
			ll_bottom_day.setVisibility(View.GONE);
			tv_days.setText("6天");
			days = 6;
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// The picker opens on today's date, read from a fresh Calendar each time the dialog is
			// created.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, so 1 is added; both parts are
							// zero-padded, e.g. month index 2 and day 5 give "-03-05", matching
							// the yyyy-MM-dd default.
							String mo = String.valueOf(month + 1);
							String day = String.valueOf(dayOfMonth);
							if (month + 1 < 10) {
								mo = "0" + mo;
							}
							if (dayOfMonth < 10) {
								day = "0" + day;
							}
							tv_date.setText(new StringBuilder().append(year)
									.append("-").append(mo).append("-")
									.append(day));
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// This picker writes a time label into tv_date.
							tv_date.setText("您选择了：" + hourOfDay + "时" + minute
									+ "分");
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					false);
			break;
		case DATE_DIALOG_2:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// No padding here, so month index 2 and day 5 give "-3-5", unlike the
							// yyyy-MM-dd default.
							tv_date.setText(new StringBuilder().append(year)
									.append("-").append((month + 1))
									.append("-").append((dayOfMonth)));
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the startActivityForResult call in initOptimization; on RESULT_OK
		// the result is passed up and this screen closes, and any other code or result is ignored.
		switch (requestCode) {
		case 3:// 制定行程
			switch (resultCode) {
			case RESULT_OK:
				setResult(RESULT_OK);
				finish();
				break;
			}

			break;
		}
	}
	
	/**
	 * 行程优化推荐接口
	 * @param urlString
	 * @param result
	 * @param stat
	 */
	public void initOptimization(String urlString, JSONObject result,
			AjaxStatus stat) {
		Log.e("result==============initOptimization", result + "");
		if (result != null) {
			try {
				// 0 shows a failure toast, 1 is success, and any other value is ignored silently.
				int Result = result.getInt("Result");
				switch (Result) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					dataList3.clear();
					JSONArray jsonArray;
					jsonArray = result.getJSONArray("ReturnValue");
					ArrayList<String> scenicIDList = new ArrayList<String>();
					// Each array element is one day whose "ScenicID" holds comma-separated IDs;
					// IDs not found in the local database are dropped, so a day can end up with an
					// empty list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject childobject = jsonArray.getJSONObject(i);
						childobject.getString("Days");
						String ScenicIDList = childobject.getString("ScenicID");
						String[] sIDList = ScenicIDList.split(",");
						for (String string : sIDList) {
							scenicIDList.add(string);
						}
						// A new list per day, so each entry in dataList3 is separate.
						_dataList = new ArrayList<ScenicArea>();
						for (int j = 0; j < scenicIDList.size(); j++) {
							ScenicArea area = mDB.getCenterScenicById(scenicIDList.get(j));
							if (area != null) _dataList.add(area);
						}
						dataList3.add(_dataList);
						// Cleared so the next day's IDs do not include this day's.
						scenicIDList.clear();
					}
					route.setDataList(dataList3);
					// 每天的景区ID以","分隔，天与天之间以"#"分隔
					scenicAreaIdList = "";
					// Joins the lists into one string, e.g. days [[a, b], [c]] give "a,b#c".
					for (int i = 0; i < dataList3.size(); i++) {
						for (int j = 0; j < dataList3.get(i).size(); j++) {
							if (j == 0) {
								scenicAreaIdList += dataList3.get(i).get(j).getS_ID();
							} else {
								scenicAreaIdList += ","+ dataList3.get(i).get(j).getS_ID();
							}
						}
						// "#" goes only between days, never after the last one.
						if (i != dataList3.size() - 1) {
							scenicAreaIdList += "#";
						}
					}
					route.setScenicAreaIdList(scenicAreaIdList);
					scenicAreaIdList = "";

					// 跳转
					startActivityForResult(new Intent(this,
							MakeRouteActivity.class).putExtra("route", route), 3);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// Any JSON or lookup error is printed, and the user sees a failure message.
				e.printStackTrace();
				MakeToast("获取失败");
			}
		} else {
			// A null reply is treated as a network failure.
			MakeToast("网络不给力");
		}
	}

}
