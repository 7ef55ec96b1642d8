/*
 * Lets the user build a multi-day route from scenic areas stored in a local database. dataList3
 * holds one list of areas per day and always ends with a null placeholder row, so the day count is
 * its size minus one. onCreate fills the days from the passed Route, loads the first page of
 * selectable areas, then wires the views. setChooseSence picks a day and opens the chooser grid,
 * and a grid click adds the area to that day and updates price and hours. Save writes the route to
 * the database; optimize sends the area ids to a server and rebuilds the days from the reply.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.entity.SceneArea;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.GenerateSequenceUtil;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeRouteActivity extends BaseActivity implements View.OnClickListener {

    public TextView tv_hours;

    public TextView tv_price;
    public TextView tv_days;
    /**
     * 每天选择的景区数据源,末尾有一个占位的null
     */
    private ArrayList<ArrayList<ScenicArea>> dataList3 = new ArrayList<ArrayList<ScenicArea>>();
    //适配器
    private MakeRouteDayListAdapter makeRouteDayListAdapter;
    //景区接口实体
    private ScenicArea sa;
    //预览每天的行程的list
    private ArrayList<ScenicArea> _dataList;
    //从上一个页面传进来的对象
    private Route route;

    private PullToRefreshGridView gv_scenic;
    //景区筛选列表的数据源
    private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
    private ArrayList<ScenicArea> copydataList = new ArrayList<ScenicArea>();
    private ChooseScenicGridAdapter chooseScenicGridAdapter;
    /**
     * Starts as the single empty day when the incoming route has no days.
     */
    private ArrayList<ScenicArea> dataList1 = new ArrayList<ScenicArea>(4);
    private ArrayList<SceneArea> dataList2 = new ArrayList<SceneArea>(2);
    private ListView lv_route;
    /**
     * Rebuilt from empty on each save or optimize click: days joined by '#' and ids by ',' when
     * saving, and a flat comma list when optimizing.
     */
    private String scenicAreaIdList;
    private String ScenicType;
    private String ScheduleOptimizationUrl;
    private View v_choose;
    private double lo;
    private double la;
    private Handler mHandler;
    public float price;
    public int hours;
    public int days;
    /**
     * Index of the day that the next grid click adds to; set only by setChooseSence.
     */
    private int i_index_position;
    private int curPage;
    boolean isempty = true;//标记dataList3里面数据是否为空

    /**
     * The Handler is created here, on the thread that constructs the activity, so delayed
     * load-more messages run upToMore on that thread.
     */
    public MakeRouteActivity() {
        super();
        sa = new ScenicArea();
        price = 0;
        hours = 0;
        days = 0;
        curPage = 1;
        scenicAreaIdList = "";
        ScheduleOptimizationUrl = "";
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only what 0 is handled; the pull-up listener posts it after a one-second delay.
                switch (msg.what) {
                    case 0:
                        upToMore();
                        break;

                    default:
                        break;
                }
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_route_detail);
        // The "route" extra is dereferenced at once, so the starting intent must carry a
        // serialized Route.
        route = (Route) getIntent().getSerializableExtra("route");
        lo = KApplication.aMapCoordinate.getdLongitude();
        la = KApplication.aMapCoordinate.getdLatitude();
        ScenicType = route.getScenicAreaType();
        // A route that already has days is copied and given the trailing null; otherwise one empty
        // day plus the null is created.
        if (route.getDataList().size() != 0) {
            dataList3.addAll(route.getDataList());
            dataList3.add(dataList3.size(), null);
        } else {
            //初始化数据
            initData();
        }
        initDateListAttachment();
        initTitle();
        initView();
    }

    /**
     * 上滑加载更多
     */
    @Override
    protected void onDestroy() {
        // Drops any pending load-more message so upToMore cannot run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Fetches the next page of 15 areas with the current type filter, appends it to the grid's
     * list, and ends the pull-to-refresh spinner.
     */
    private void upToMore() {
        curPage += 1;
        dataList.addAll(mDB.getCenterScenicList(curPage, 15, ScenicType));

        chooseScenicGridAdapter.notifyDataSetChanged();
        gv_scenic.onRefreshComplete();
    }

    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.NavigateTitle).text("制定路线");

    }

    /**
     * 初始化dataList3,一天空行程加末尾占位的null
     */
    private void initData() {
        // The day list is shared, not copied, so areas added to day 0 go into dataList1.
        dataList3.add(dataList1);
        dataList3.add(dataList3.size(), null);
    }

    /**
     * 加载景区列表
     */
    private void initDateListAttachment() {
        // "全部" (all) becomes an empty type string, which is also what later pages and the optimize
        // request are sent.
        if (ScenicType.equals("全部")) {
            ScenicType = "";
        }
        dataList.addAll(mDB.getCenterScenicList(curPage, 15, ScenicType));
    }

    private void initView() {
        tv_days = (TextView) findViewById(R.id.tv_days);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        v_choose = findViewById(R.id.rl_choose);
        lv_route = (ListView) findViewById(R.id.lv_route);
        // The day adapter gets the same dataList3 instance, so changes made here show after
        // notifyDataSetChanged.
        makeRouteDayListAdapter = new MakeRouteDayListAdapter<>(this, dataList3, route);
        lv_route.setAdapter(makeRouteDayListAdapter);
        gv_scenic = (PullToRefreshGridView) findViewById(R.id.gv_scenic);
        chooseScenicGridAdapter = new ChooseScenicGridAdapter(this, dataList);
        gv_scenic.setAdapter(chooseScenicGridAdapter);

        // Only pull-up is enabled; it pages in more areas through the handler.
        gv_scenic.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gv_scenic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, the same list the grid adapter shows.
                sa = dataList.get(position);
                v_choose.setVisibility(View.GONE);
                Log.e("i_index_position========================", i_index_position + "");
                Log.e("ScenicName========================", sa.getName());
                //是哪一天的景区集合
                dataList3.get(i_index_position).add(sa);
                makeRouteDayListAdapter.notifyDataSetChanged();
                tv_days.setText(dataList3.size() - 1 + "");
                // A null or empty low price counts as 0; otherwise it is parsed as a float, e.g.
                // "35.5" adds 35.5.
                if (sa.getS_LowPrice() == null || sa.getS_LowPrice().equals("")) {
                    price += 0;
                } else {
                    price += Float.parseFloat(sa.getS_LowPrice());
                }
                if (sa.getS_SuggestTime().equals("")) {
                    hours += 0;
                } else {
                    // The suggested time is parsed as a double and truncated, so "2.5" adds 2
                    // hours.
                    hours += (int) Double.parseDouble(sa.getS_SuggestTime());
                }
                tv_price.setText("￥" + price + "元");
                tv_days.setText((dataList3.size() - 1) + "");
                tv_hours.setText(hours + "");
            }
        });
        // The stored id list uses '#' between days and ',' between areas; turning '#' into ','
        // gives one flat list, e.g. "3,5#7" becomes ids 3, 5 and 7, and empty pieces from an empty
        // day are skipped.
        if (route.getScenicAreaIdList() != null) {
            String str1 = route.getScenicAreaIdList();
            str1 = str1.replace("#", ",");

            String[] idList = str1.split(",");


            for (int i = 0; i < idList.length; i++) {
                if (idList[i] != null && !idList[i].equals("")) {

                    // Each id is looked up again for every field read; the totals start from the
                    // saved areas before any new picks are added.
                    if (mDB.getCenterScenicById(idList[i]).getS_SuggestTime().equals("")) {
                        hours += 0;
                    } else {
                        hours += (int) Double.parseDouble(mDB.getCenterScenicById(idList[i]).getS_SuggestTime());
                    }
                    if (mDB.getCenterScenicById(idList[i]).getS_LowPrice() == null || mDB.getCenterScenicById(idList[i]).getS_LowPrice().equals("")) {

                    } else {
                        price += Float.parseFloat(mDB.getCenterScenicById(idList[i]).getS_LowPrice());
                    }

                }

            }
        }

        // Day count excludes the trailing null, so one empty day shows 1.
        mQ.id(R.id.tv_days).text(dataList3.size() - 1 + "");
        mQ.id(R.id.tv_hours).text(hours + "");
        mQ.id(R.id.tv_price).text("￥" + price + "元");

        mQ.id(R.id.bt_cancel).clicked(this);
        mQ.id(R.id.bt_save).clicked(this);
        mQ.id(R.id.bt_optimize).clicked(this);

        gv_scenic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Delays the load by one second; message 0 leads to upToMore.
                mHandler.sendEmptyMessageDelayed(0, 1000);

            }
        });
    }

    /**
     * Records which day row asked for an area and shows the chooser panel; the next grid click
     * adds to that day.
     */
    void setChooseSence(int position) {
        this.i_index_position = position;
        v_choose.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                this.finish();
                break;
            case R.id.bt_optimize:
                scenicAreaIdList = "";
                isempty = true;
                // isempty stays true only when every non-null day list is empty, so a route with
                // only empty days is rejected with a toast.
                for (int i = 0; i < dataList3.size(); i++) {
                    if (dataList3.get(i) != null && dataList3.get(i).size() != 0)
                        isempty = false;
                }
                if (isempty == false) {
                    Log.e("dataList3.size============", dataList3.size() + "");
                    // Stops before the trailing null. Each id gets a trailing comma, e.g. days
                    // [3,5] and [7] give "3,5,7,".
                    for (int i = 0; i < dataList3.size() - 1; i++) {
                        Log.e("i============" + i, dataList3.get(i).size() + "");
                        for (int j = 0; j < dataList3.get(i).size(); j++) {
                            scenicAreaIdList = scenicAreaIdList + dataList3.get(i).get(j).getS_ID() + ",";
                        }
                    }
                    // Collapses runs of commas to spaces, trims the ends, then turns spaces back
                    // into commas, e.g. "3,5,7," becomes "3,5,7". This also removes the double
                    // commas an empty day could leave.
                    scenicAreaIdList = scenicAreaIdList.replaceAll(",+"," ").trim().replaceAll(" ",",");
                    Log.e("scenicAreaIdList======================", scenicAreaIdList);

                    // The day count sent is route.getDays(), not the current number of rows; the
                    // reply goes to initOptimization, named here by a string.
                    sendRequestWithDialog(UrlSource.GetScheduleOptimization(scenicAreaIdList, route.getDays(), ScenicType, lo, la), null, "initOptimization");

                } else {
                    MakeToast("请选择景区");
                }
                break;
            case R.id.bt_cancel:
                mQ.id(R.id.rl_choose).visibility(View.GONE);
                break;
            case R.id.bt_save:
                scenicAreaIdList = "";
                isempty = true;
                for (int i = 0; i < dataList3.size(); i++) {
                    if (dataList3.get(i) != null && dataList3.get(i).size() != 0)
                        isempty = false;
                }
                if (isempty == false) {
                    Log.e("dataList3.size============", dataList3.size() + "");
                    // Builds "3,5#7" for days [3,5] and [7]: ids in a day are joined by ',' and a
                    // '#' follows every day but the last real one (index size minus two). An empty
                    // day leaves an empty piece, e.g. "#7".
                    for (int i = 0; i < dataList3.size() - 1; i++) {
                        Log.e("i============" + i, dataList3.get(i).size() + "");
                        for (int j = 0; j < dataList3.get(i).size(); j++) {
                            if (j == 0)
                                scenicAreaIdList = scenicAreaIdList + dataList3.get(i).get(j).getS_ID();
                            else
                                scenicAreaIdList = scenicAreaIdList + "," + dataList3.get(i).get(j).getS_ID();
                        }
                        if (i != dataList3.size() - 2) {
                            scenicAreaIdList = scenicAreaIdList + "#";
                        }
                    }
                    Log.e("scenicAreaIdList======================", scenicAreaIdList);
                    route.setScenicAreaIdList(scenicAreaIdList);
                    // Saved day count is the row count minus the trailing null.
                    route.setDays(dataList3.size() - 1);
                    if (route.getId() == null) {
                        // A new route gets a generated id; an existing id is kept, so the insert
                        // is given the same id again.
                        route.setId(GenerateSequenceUtil.generateSequenceNo());

                    }
                    route.setIsWarm(0);
                    try {
                        Log.e("route.getId()==============", route.getId());
                        // On success the caller gets RESULT_OK and the screen closes; a
                        // JSONException leaves the screen open with no message.
                        mDB.insertRoute(route);
                        MakeToast("保存成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    MakeToast("请选择景区");
                }
                break;
        }

    }

    /**
     * A null result means the request failed and shows a network toast. Result 1 replaces all days
     * with the server's plan, 0 shows a failure toast, and other codes do nothing.
     */
    public void initOptimization(String url, JSONObject result, AjaxStatus stat) {
        Log.e("result==============initOptimization", result+"");
        if (result != null) {
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                    case 1:
                        ArrayList<ArrayList<ScenicArea>> newDays = new ArrayList<ArrayList<ScenicArea>>();
                        JSONArray jsonArray = result.getJSONArray("ReturnValue");

                        ArrayList<String> scenicIDList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject childobject = jsonArray.getJSONObject(i);
                            // The Days value is read but not used; each array element is taken as
                            // the next day in order.
                            childobject.getString("Days");
                            // Each element's ScenicID is a comma list for one day. Ids with no
                            // local record come back null and are dropped, so a day can end up
                            // shorter or empty.
                            String[] scenic = childobject.getString("ScenicID").split(",");
                            for (String id : scenic) {
                                scenicIDList.add(id);
                            }
                            //获得该天得景区
                            _dataList=new ArrayList<ScenicArea>();
                            for (int j = 0; j < scenicIDList.size(); j++) {

                                ScenicArea scenicArea = mDB.getCenterScenicById(scenicIDList.get(j));
                                if (scenicArea != null) {
                                    _dataList.add(scenicArea);
                                }
                            }
                            newDays.add(_dataList);
                            // Cleared so the next day starts with only its own ids.
                            scenicIDList.clear();
                        }
                        dataList3.clear();
                        dataList3.addAll(newDays);
                        // Loads each area's attachments from the database so the day rows have
                        // them; the price and hours totals are not recalculated here.
                        for (int i = 0; i < dataList3.size(); i++) {
                            for (int j = 0; j < dataList3.get(i).size(); j++) {
                                if (dataList3.get(i).get(j) != null) {
                                    ArrayList<Attachment> atList = mDB.getAttachment(dataList3.get(i).get(j).s_ID);
                                    dataList3.get(i).get(j).setS_AttachmentList(atList);
                                }
                            }
                        }
                        // Restores the trailing null that clear() removed, keeping the
                        // size-minus-one day count right.
                        dataList3.add(dataList3.size(), null);
                        makeRouteDayListAdapter.notifyDataSetChanged();
                        tv_days.setText((dataList3.size() - 1) + "");
                        break;
                    case 0:
                        MakeToast("获取失败");
                        break;


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MakeToast("网络不给力");
        }
    }

    /**
     * These three setters only change the labels; the price, hours and days fields are left as
     * they are.
     */
    public void setPrice(float price) {
        tv_price.setText("￥" + price + "元");
    }

    public void setHours(int hour) {
        tv_hours.setText(hour + "");
    }

    public void setDays(int day) {
        tv_days.setText(day + "");
    }

}
