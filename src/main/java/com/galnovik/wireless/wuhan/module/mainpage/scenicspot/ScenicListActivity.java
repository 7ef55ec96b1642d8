/*
 * Shows a paged list of scenic areas around the coordinates read at creation and adds a page each
 * time the user pulls up. doRequest fetches page 0 with a dialog. A pull-up waits one second
 * through mHandler, then upToMore asks for the next page. Both requests hand their response to
 * initScenic, which parses it through updatedata into the list that the adapter shares. pIndex is
 * the one piece of shared paging state: it goes up before each later request and back down when
 * that request fails, so the next pull asks for the same page again.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区
 */
public class ScenicListActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView lv_sceniclist;
    private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
    private ScenicListAdapter scenicListAdapter;
    private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
    private String scenicUrl = "";
    /**
     * Index of the page last requested. It starts at 0 and only moves when a request succeeds or
     * fails.
     */
    private int pIndex = 0;
    private int pSize = 10;
    private int flag = 1;
    private double la;
    private double lo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenic_list);
        // The coordinates are read once, so every page URL uses the same position. initScenic
        // relies on this when it rebuilds the URL to match a response.
        lo = KApplication.aMapCoordinate.getdLongitude();
        la = KApplication.aMapCoordinate.getdLatitude();
        scenicUrl = UrlSource.getCityList(lo, la, pIndex, pSize, flag);
        initTitle();
        initView();
        doRequest();
    }


    /**
     * Message 0 is sent only by onPullUpToRefresh, one second after the pull, and here it starts
     * the next page load.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    upToMore();
                    break;
            }
        }

    };

    private void upToMore(){
        // After the first page (pIndex 0), a pull asks for page 1. If that page fails, initScenic
        // puts pIndex back to 0.
        pIndex = pIndex + 1;
        sendRequest(UrlSource.getCityList(lo,la,pIndex, pSize,flag), null, "initScenic");
    }

    @Override
    protected void onDestroy() {
        // Drops any pull-up message still waiting, so upToMore cannot run after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取景区圈
     */
    public void doRequest() {
        // Only the first page shows a dialog; upToMore uses sendRequest with the same handler
        // name, initScenic.
        sendRequestWithDialog(UrlSource.getCityList(lo,la,pIndex, pSize,flag), null, "initScenic");
    }

    public void initScenic(String url, JSONObject result, AjaxStatus stat) {
        Log.v("result", result + "");
        // The response is accepted only if its URL equals the URL rebuilt from the current pIndex.
        // A reply for another page skips parsing and goes to the else branch.
        if (url.equals(UrlSource.getCityList(lo,la,pIndex, pSize,flag)) && result != null) {
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                    case 1:
                        updatedata(result.getJSONArray("ReturnValue"));
                        break;
                    case 0:
                        // A failure result undoes the increment from upToMore, so the next pull
                        // asks for the same page again.
                        pIndex = pIndex - 1;
                        MakeToast("获取失败");
                        //关闭下拉刷新
                        lv_sceniclist.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                pIndex = pIndex - 1;
                MakeToast("获取失败");
                lv_sceniclist.onRefreshComplete();
            }
        } else {
            // pIndex is rolled back only for the current page's URL, so a late reply for another
            // page cannot move it.
            if (url.equals(UrlSource.getCityList(lo,la,pIndex, pSize,flag))) {
                pIndex = pIndex - 1;
            }
            MakeToast("网络不给力");
            lv_sceniclist.onRefreshComplete();
        }
    }
    /**
     * An empty array means there are no more pages: the list is left unchanged and the end message
     * is shown.
     */
    public synchronized void updatedata(JSONArray jsonArray) throws JSONException {
        if (jsonArray.length()!= 0){
            ArrayList<ScenicArea> pageList = new ArrayList<ScenicArea>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject childobject = jsonArray.getJSONObject(j);
                ScenicArea childItem = new ScenicArea();
                // getString throws on a missing key. Items read before the throw are dropped with
                // the page, and initScenic's catch ends the refresh.
                childItem.s_ID = childobject.getString("ID");
                childItem.s_CnName = childobject.getString("CnName");
                childItem.s_Distance =childobject.getString("Distance")+"";
                childItem.s_ScenicStar = childobject.getString("ScenicStar");
                childItem.s_UrlReduce = childobject.getString("UrlReduce");
                pageList.add(childItem);
            }
            // scenicAreaList is the same list the adapter holds, so adding to it and then
            // notifying is enough to show the new rows.
            scenicAreaList.addAll(pageList);
            scenicListAdapter.notifyDataSetChanged();
            lv_sceniclist.onRefreshComplete();
        }else{
            MakeToast(getString(R.string.up_to_end));
            lv_sceniclist.onRefreshComplete();
        }

    }


    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.NavigateTitle).text("景区");
    }

    private void initView() {
        lv_sceniclist = (PullToRefreshListView) findViewById(R.id.lv_sceniclist);
        // Only pulling from the end triggers loading, which is why onPullDownToRefresh is left
        // empty.
        lv_sceniclist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scenicListAdapter = new ScenicListAdapter(ScenicListActivity.this, scenicAreaList);
        lv_sceniclist.setAdapter(scenicListAdapter);
        lv_sceniclist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;
        }

    }
}
