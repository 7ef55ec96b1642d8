/*
 * Collects a route's title, start date, scenic-area type and vehicle, for a new Route or for one
 * passed in to edit, and passes it to MakeRouteActivity with request code 3. initView fills in
 * defaults, then replaces them from the passed route in edit mode. Tapping the type field opens an
 * overlay list that starts with 全部, followed by types from the database. When MakeRouteActivity
 * returns RESULT_OK, onActivityResult finishes this screen with RESULT_OK too, so the caller sees
 * success only after both steps.
 */
package com.galnovik.wireless.wuhan.module.route;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.journey.MakeRouteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** 
 * 创建行程
 */
public class AddRouteActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_title;//标题
	private EditText et_date;//日期
	private EditText et_type;//景点类型
	private ImageView iv_bus;//大巴
	private ImageView iv_car;//小车
	private Button bt_next_step;//下一步
	private RelativeLayout rl_scenictype_list;
	
	private ListView lv_scenictype_list;
	private ScenicTypeListAdapter scenicTypeListAdapter;
	
	private static final int DATE_DIALOG = 0;//日期
	private static final int TIME_DIALOG = 1;//时间

	private Calendar c = null;
	private DatePickerDialog dialog;
	private Route route;
	
	/**
	 * Backs the scenic-type list. Index 0 is 全部, so a clicked list position maps straight to a
	 * typeList entry in the item click handler.
	 */
	private ArrayList<String> typeList=new ArrayList<String>();
	
	private int vehicle=3;//2:大巴 3:小车
	private int type=0;//0:新增 1:修改
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_xingcheng);
		type=getIntent().getIntExtra("type", 0);
		// A missing "type" extra means 0 and a new Route. Any other value reads the "route" extra,
		// but only type 1 fills the form from it in initView.
		if(type==0){
			route=new Route();
		}else{
			route=(Route) getIntent().getSerializableExtra("route");
		}
		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("创建行程");
	}
	
	private void initView() {
		typeList.add(0, "全部");
		typeList.addAll(mDB.getScenicTypeList());
		
		et_title=(EditText) findViewById(R.id.et_title);
		et_date=(EditText) findViewById(R.id.et_date);
		et_date.setOnClickListener(this);
		et_type=(EditText) findViewById(R.id.et_type);
		et_type.setOnClickListener(this);
		rl_scenictype_list=(RelativeLayout) findViewById(R.id.rl_scenictype_list);
		Log.e("typeList=============", typeList.size()+"");
		lv_scenictype_list =(ListView) findViewById(R.id.lv_scenictype_list);
		scenicTypeListAdapter=new ScenicTypeListAdapter(this, typeList);
		lv_scenictype_list.setAdapter(scenicTypeListAdapter);
		iv_bus=(ImageView) findViewById(R.id.iv_bus);
		iv_car=(ImageView) findViewById(R.id.iv_car);
		bt_next_step=(Button) findViewById(R.id.bt_next_step);
		bt_next_step.setOnClickListener(this);
		
		mQ.id(R.id.iv_bus).clicked(this);
		mQ.id(R.id.iv_car).clicked(this);
		mQ.id(R.id.rl_scenictype_list).clicked(this);
		
		// Defaults are set first and replaced below in edit mode. The default date uses
		// yyyy-MM-dd, the same pattern the date picker writes.
		chooseVehicle(3);
		et_title.setText("我的行程");
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String date=sdf.format(new Date());
		et_date.setText(date);
		et_type.setText("全部");
		
		if(type==1){
			et_title.setText(route.getTitle());
			et_date.setText(route.getStart_day());
			et_type.setText(route.getScenicAreaType());
			chooseVehicle(route.getVehicle());
		}
		
		lv_scenictype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rl_scenictype_list.setVisibility(View.GONE);
				et_type.setText(typeList.get(position));
			}
			
		});
	}

	/**
	 * Both icons are reset to off before one is lit, so at most one is highlighted. A value other
	 * than 2 or 3 lights neither and leaves vehicle at its previous value, 3 by default.
	 */
	private void chooseVehicle(int i){
		iv_bus.setImageResource(R.drawable.bus_off);
		iv_car.setImageResource(R.drawable.car_off);
		switch (i) {
		case 2:
			iv_bus.setImageResource(R.drawable.bus_on);
			vehicle=2;
			break;
		case 3:
			iv_car.setImageResource(R.drawable.car_on);
			vehicle=3;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.et_date:
			showDialog(DATE_DIALOG);
			break;
		case R.id.et_type:
			rl_scenictype_list.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_bus:
			chooseVehicle(2);
			break;
		case R.id.iv_car:
			chooseVehicle(3);
			break;
		case R.id.bt_next_step:
			// The checks use trimmed text, but the route stores the untrimmed text. Request code 3
			// must match the check in onActivityResult.
			if(et_title.getText().toString().trim().equals("") || et_date.getText().toString().trim().equals("") || et_type.getText().toString().trim().equals("")){
				MakeToast("请填写相关信息");
				return;
			}
			route.setTitle(et_title.getText().toString());
			route.setStart_day(et_date.getText().toString());
			route.setScenicAreaType(et_type.getText().toString());
			route.setVehicle(vehicle);
			startActivityForResult(new Intent(this, MakeRouteActivity.class).putExtra("route", route),3);
			break;
		case R.id.rl_scenictype_list:
			rl_scenictype_list.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, so 1 is added and both parts are
							// zero-padded. Month 2 and day 5 become "03" and "05", giving the same
							// yyyy-MM-dd shape as the default date.
							String mo=(month+1) + "";
							String day=dayOfMonth+"";
							if(month+1 < 10)
								mo="0"+mo;
							if(dayOfMonth<10)
								day="0"+day;
							et_date.setText(year + "-"+mo+"-" +day);						
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();

			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							 et_date.setText("您选择了：" + hourOfDay + "时" + minute + "分");
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);

			break;
		}

		return dialog;
	}

	// *** 从下一步页面返回后 ***
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==3){
		    switch (resultCode) {
		    // Any result other than RESULT_OK leaves this form open with its entries intact.
		    case RESULT_OK:
		    	setResult(RESULT_OK);//创建成功
		    	finish();
		    	break;
			default:
				break;
			}
		}
	}
}
