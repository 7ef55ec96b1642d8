/*
 * Shows a paged, pull-up-to-load list of food shops near the coordinates stored in KApplication.
 * onCreate reads the coordinates, sets up the title bar and list, then asks for page 0 with a
 * dialog. Each pull-up posts a delayed message whose handler advances pIndex and asks for the next
 * page. Both request paths name initShop as the response handler. initShop checks that a reply
 * belongs to the current page, steps pIndex back on failure, and passes good data to updatedata,
 * which appends to shopList. The inner adapter reads shopList directly, so appending and notifying
 * shows a new page, and tapping a row opens the food detail screen with that row's Shop.
 */
package com.galnovik.wireless.wuhan.module.mainpage.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Shop;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.FoodDetailCityActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食列表
 */
public class FoodListActivity extends BaseActivity implements
        View.OnClickListener {
    private PullToRefreshListView lv_shoplist;
    private ListViewAdapter mListViewAdapter;
    private ArrayList<Shop> shopList = new ArrayList<Shop>();
    private String shopUrl = "";
    /**
     * Page number sent in every list request, starting at 0. upToMore raises it before asking, and
     * initShop lowers it again when that page fails.
     */
    private int pIndex = 0;
    /**
     * pSize and flag, like lo and la after onCreate, never change here, so the request URL differs
     * only by pIndex. initShop relies on this to match replies to the current page.
     */
    private int pSize = 10;
    private int flag = 3;
    private double lo, la;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_list);

        // Coordinates are read once, so every later page is asked for with the same position even
        // if the device moves.
        lo = KApplication.aMapCoordinate.getdLongitude();
        la = KApplication.aMapCoordinate.getdLatitude();
        shopUrl = UrlSource.getCityList(lo, la, pIndex, pSize, flag);
        initTitle();
        initView();
        doRequest();

    }

    /**
     * Loads the next page on message 0. The pull-up listener posts that message after a one-second
     * delay, and onDestroy clears it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    upToMore();
                    break;
            }
        };

    };

    /**
     * Advances pIndex before building the URL, so the request and initShop's URL check both use
     * the new page. For example, pIndex 2 becomes 3 and page 3 is requested, without a dialog.
     */
    private void upToMore() {
        pIndex += 1;
        sendRequest(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null,
                "initShop");
    }

    /**
     * Loads with a progress dialog at the current pIndex, which is 0 when called from onCreate.
     */
    public void doRequest() {
        sendRequestWithDialog(UrlSource.getCityList(lo, la, pIndex, pSize,
                flag), null, "initShop");
    }

    /**
     * Accepts a reply only when its URL equals the one rebuilt from the current pIndex. A reply
     * for a page the index has since moved past falls through to the else branch.
     */
    public void initShop(String url, JSONObject result, AjaxStatus stat) {
        if (url
                .equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag))
                && result != null) {
            try {
                int resultCode = result.getInt("Result");
                // Only Result codes 0 and 1 are handled; any other code just ends the refresh indicator.
                switch (resultCode) {
                    case 0:
                        MakeToast("获取失败");
                        // Undoes the increment from upToMore so the next pull retries the same
                        // page. A failed page 3 leaves pIndex at 2, and the next pull asks for
                        // page 3 again.
                        if (pIndex > 0) pIndex -= 1;
                        lv_shoplist.onRefreshComplete();
                        break;
                    case 1:
                        updatedata(result.getJSONArray("ReturnValue"));
                        break;
                    default:
                        // Every branch here, and updatedata in both of its paths, ends the refresh
                        // so the pull indicator stops.
                        lv_shoplist.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lv_shoplist.onRefreshComplete();
            }
        } else {
            // A null result for the current page's URL counts as a failed page, so the index is
            // stepped back as for Result 0. A reply with a stale URL leaves pIndex alone.
            if (result == null && pIndex > 0
                    && url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag))) {
                pIndex -= 1;
            }
            MakeToast("网络不给力");
            lv_shoplist.onRefreshComplete();
        }

    }

    /**
     * Parses every element into a Shop before touching shopList, so a missing key throws
     * JSONException to initShop's catch and nothing is appended. An empty array is taken as the
     * end of the list and only shows a toast.
     */
    public synchronized void updatedata(JSONArray jsonArray)
            throws JSONException {
        if (jsonArray.length() != 0) {
            ArrayList<Shop> page = new ArrayList<Shop>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject childobject = jsonArray.getJSONObject(j);
                Shop childItem = new Shop();
                childItem.setId(childobject.getString("ID"));
                childItem.setName(childobject.getString("CnName"));
                childItem.setDistance(childobject.getInt("Distance"));
                childItem.setUrlReduce(childobject.getString("UrlReduce"));
                childItem.setIntro(childobject.getString("CnIntro"));
                page.add(childItem);
            }
            shopList.addAll(page);
            // The adapter holds this same list object, so notifying is enough to show the new
            // rows.
            mListViewAdapter.notifyDataSetChanged();
            lv_shoplist.onRefreshComplete();
        } else {
            MakeToast(getString(R.string.up_to_end));
            lv_shoplist.onRefreshComplete();
        }
    }

    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.NavigateTitle).text("美食");
    }

    private void initView() {
        lv_shoplist = (PullToRefreshListView) this
                .findViewById(R.id.lv_foodlist);
        // Only pulling from the end is enabled, and that is what drives paging; the pull-down
        // callback is empty.
        lv_shoplist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListViewAdapter = new ListViewAdapter(this, shopList);
        lv_shoplist.setAdapter(mListViewAdapter);
        lv_shoplist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Posts message 0 instead of requesting here. The one-second wait is dropped by
                // onDestroy if the screen closes first.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Removes any pending delayed load so upToMore cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;
        }
    }

    /**
     * Row adapter over the activity's shopList. It uses the activity's mQ and mImageLoader rather
     * than its own.
     */
    class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Shop> dataList;
        /**
         * Opens the detail screen only when the clicked view's id is scenic_list. The listener is
         * set on each row's root view, whose tag holds that row's Shop.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scenic_list:
                        startActivity(new Intent(mContext,
                                FoodDetailCityActivity.class).putExtra("Shop",
                                (Shop) v.getTag()));
                        break;
                }
            }
        };

        public ListViewAdapter(Context mContext, ArrayList<Shop> list) {
            this.mContext = mContext;
            dataList = list;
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
            final Shop restaurant = dataList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(
                        R.layout.listitem_shop, parent, false);
            }
            // Points mQ at this row so the id lookups below find the row's views, not the
            // activity's.
            mQ.recycle(convertView);
            // org.json returns a JSON null as the text "null" from getString, so that text is
            // treated like a missing URL and the default picture is shown.
            if (restaurant.getUrlReduce() != null
                    && !restaurant.getUrlReduce().equals("null")) {
                mImageLoader.setImageView(mQ.id(R.id.iv_image),
                        restaurant.getUrlReduce(), R.drawable.default_pic1);
            } else {
                mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
                        R.drawable.default_pic1);
            }
            mQ.id(R.id.tv_name).text(restaurant.getName());
            final DecimalFormat df = new DecimalFormat("#.0");
            // Values over 1000 are divided by 1000 and shown with one decimal, for example 1560
            // becomes "1.6km". Values of 1000 or less are shown unscaled with an m suffix.
            if (restaurant.getDistance() > 1000) {
                mQ.id(R.id.tv_distance).text(
                        df.format((double) restaurant.getDistance() / 1000)
                                + "km");
            } else {
                mQ.id(R.id.tv_distance).text(restaurant.getDistance() + "m");
            }
            // Visibility is set on every bind because rows are reused: the intro is shown, and
            // type and price are hidden.
            mQ.id(R.id.tv_type).visibility(View.GONE);
            mQ.id(R.id.tv_price).visibility(View.GONE);
            mQ.id(R.id.tv_intro).visibility(View.VISIBLE);
            mQ.id(R.id.tv_intro).text(restaurant.getIntro());
            convertView.setTag(restaurant);
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

    }
}
