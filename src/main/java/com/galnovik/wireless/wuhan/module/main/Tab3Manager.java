/*
 * Drives the third main tab: a pull-to-refresh list of posts loaded page by page, with a header
 * carousel of news items above it. The constructor builds the views first, then either sends both
 * requests through the activity or, offline, rebuilds both parts from JSON cached in preferences.
 * The callback names passed with each request match initTiezi and initTop6News, which check the
 * URL, cache the raw reply and hand the ReturnValue array to updatedata or updateTop6News. The
 * index field is the page number shared by the pull handlers, the request URL and the reply check,
 * so it is moved back whenever its page fails to load.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Comment;
import com.galnovik.wireless.wuhan.entity.Image;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.entity.Tiezi;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.community.PublishTieziActivity;
import com.galnovik.wireless.wuhan.module.mainpage.community.TieziListAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.NetWork;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab3Manager implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private MainTabActivity mActivity;
    public ArrayList<Data> dataList = new ArrayList<Data>();
    /**
     * Posts shown in the list; this same list object is handed to TieziListAdapter, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Tiezi> dataList1 = new ArrayList<Tiezi>();
    private ArrayList<Comment> commentList1 = new ArrayList<Comment>();
    private int infoType;
    private LinearLayout ll_image;

    /**
     * Zero-based page number of the post list. Pull-up increments it, refresh resets it to 0, and
     * a failed reply for its page decrements it; only page 0 is cached for offline use.
     */
    private int index = 0;
    /**
     * Page size sent with every getTiezi request.
     */
    private int size = 10;

    private String appUserId = "";
    private MyQuery mQ;

    private String tieziUrl = "";
    private String top6NewsUrl = "";

    private boolean isIntercept = false;

    private float lastX;
    private float lastY;
    private float newX;
    private float newY;

    private ImageLoader mImageLoader;

    // listview------------------------
    public PullToRefreshListView lv_tiezi;
    private TieziListAdapter tieziListAdapter;

    private List<View> mViews; // 图片集合
    private LinearLayout mMainSpotContainer; // 大红点的容器
    /**
     * Selected carousel item, from 0 to mViews.size() - 1; both the dot highlight and the click
     * handler of every page read it.
     */
    private int mCurIndex = 0;

    private ArrayList<News> newsList = new ArrayList<News>();
    private ImageView[] mDots;
    private ViewPager mViewPager;
    private RelativeLayout rl_news;

    /**
     * URLs and views are set up before any request, so reply handlers can compare URLs and already
     * reach lv_tiezi and the adapter.
     */
    public Tab3Manager(MainTabActivity activity) {
        mActivity = activity;
        mQ = new MyQuery(mActivity);
        mImageLoader = new ImageLoader(mQ);
        tieziUrl = UrlSource.getTiezi(index, size, KApplication.s_preferences.getUserId());
        top6NewsUrl = UrlSource.getTop6News();
        initView();
        if (NetWork.isNetEnable(mActivity)) {
            doRequest();
        } else {
            mActivity.MakeToast(mActivity.getResources().getString(R.string.network_error));
            // Offline, both parts are filled from the last cached replies, if any were saved.
            initTop6News_withoutnet();
            initTiezi_withoutnet();
        }

    }

    /**
     * Runs the pull actions one second after the pull listeners post them: what 0 loads the next
     * page, what 1 reloads from page 0.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                upToMore();
                break;
            case 1:
                refresh();
                break;

            default:
                break;
            }
        }
    };

    private void upToMore() {
        // The index moves before the request, so initTiezi rebuilds the same URL from it when the
        // reply comes. E.g. with index 1 the request is for page 2, and a failed reply sets index
        // back to 1.
        index++;
        mActivity.sendRequest(UrlSource.getTiezi(index, size, KApplication.s_preferences.getUserId()), null, "initTiezi");

    }

    public void refresh() {
        // Back on page 0, the next successful reply is cached again as the offline copy.
        index = 0;
        // The shared list is emptied now, and the adapter is notified at once.
        dataList1.clear();
        tieziListAdapter.notifyDataSetChanged();
        mActivity.sendRequest(UrlSource.getTiezi(index, size, KApplication.s_preferences.getUserId()), null, "initTiezi");

    }

    public void doRequest() {
        // Asks for the page at the current index, which is 0 when called from the constructor.
        mActivity.sendRequestWithDialog(UrlSource.getTiezi(index, size, KApplication.s_preferences.getUserId()), null, "initTiezi");
        mActivity.sendRequestWithDialog(top6NewsUrl, null, "initTop6News");

    }

    public void initTiezi(String url, JSONObject result, AjaxStatus stat) {
        Log.v("result", result + "");
        // The URL is rebuilt from the current index and user id, so a reply matches only if
        // neither changed since the request; a stale reply or a null result goes to the else
        // branch.
        if (url.equals(UrlSource.getTiezi(index, size, KApplication.s_preferences.getUserId())) && result != null) {
            if (index == 0) {
                // Only the first page is cached, as the raw reply whatever its Result code, for
                // initTiezi_withoutnet.
                KApplication.s_preferences.setTab3_tiezi(result.toString());
            }
            try {
                // getInt throws on a missing or non-numeric Result; the catch below then only ends
                // the refresh animation.
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                case 0:
                    mActivity.MakeToast("获取失败");
                    // Undoes the pull-up increment so the same page is asked for again; page 0
                    // stays at 0.
                    if (index > 0) index--;
                    lv_tiezi.onRefreshComplete();
                    break;
                case 1:
                    // updatedata appends the rows and ends the refresh animation itself.
                    updatedata(result.getJSONArray("ReturnValue"));
                    break;
                default:
                    if (index > 0) index--;
                    lv_tiezi.onRefreshComplete();
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                lv_tiezi.onRefreshComplete();
            }
        } else {
            mActivity.MakeToast("网络不给力");
            // The pull animation is ended whichever reply this was.
            lv_tiezi.onRefreshComplete();
            // A failed reply for the current page moves the index back, so the page is asked for
            // again on the next pull-up.
            boolean current = url.equals(UrlSource.getTiezi(index, size, KApplication.s_preferences.getUserId()));
            if (index > 0 && current) {
                index--;
            }
            // updatedata appends, so the cached first page is used only when no rows are loaded.
            if (dataList1.isEmpty() && current) {
                initTiezi_withoutnet();
            }
        }
    }

    /**
     * Replays the cached first-page reply through the same Result codes as initTiezi; a cache that
     * does not parse, or a row missing a key, is only logged.
     */
    public void initTiezi_withoutnet() {
        try {
            JSONObject copyResult = new JSONObject(KApplication.s_preferences.getTab3_tiezi());
            int resultCode = copyResult.getInt("Result");
            switch (resultCode) {
            case 0:
                mActivity.MakeToast("获取失败");
                break;
            case 1:
                updatedata(copyResult.getJSONArray("ReturnValue"));
                break;
            default:
                break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initTop6News(String url, JSONObject result, AjaxStatus stat) {
        Log.v("result", result + "");
        // Unlike the post list, every matching non-null reply is cached, since this URL carries no
        // page number.
        if (url.equals(top6NewsUrl) && result != null) {
            KApplication.s_preferences.setTab3_news_h(result.toString());
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                case 0:
                    mActivity.MakeToast("获取失败");
                    break;
                case 1:
                    updateTop6News(result.getJSONArray("ReturnValue"));
                    break;
                default:
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mActivity.MakeToast("网络不给力");
            // Any failure falls back to the cached carousel, which rebuilds the pager from it.
            initTop6News_withoutnet();
        }
    }

    public void initTop6News_withoutnet() {
        try {
            JSONObject copyResult = new JSONObject(KApplication.s_preferences.getTab3_news_h());
            int resultCode = copyResult.getInt("Result");
            switch (resultCode) {
            case 0:
                mActivity.MakeToast("获取失败");
                break;
            case 1:
                updateTop6News(copyResult.getJSONArray("ReturnValue"));
                break;
            default:
                break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initDianzan(String url, JSONObject result, AjaxStatus stat) {
        if (url.equals(UrlSource.getDianZan()) && result != null) {
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                default:
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null result or a reply for another URL only shows a toast.
            mActivity.MakeToast("网络不给力");
        }
    }

    public void initJuBao(String url, JSONObject result, AjaxStatus stat) {
        if (url.equals(UrlSource.getJuBao()) && result != null) {
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                case 0:
                    mActivity.MakeToast("已经举报");
                    break;
                case 1:
                    mActivity.MakeToast("举报成功");
                    break;
                default:
                    break;
                }
                // After either outcome the list is reloaded from page 0, so all rows,
                // ReportTotalCount included, come from the server again; this is skipped only when
                // Result cannot be read.
                refresh();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mActivity.MakeToast("网络不给力");
        }
    }

    // 负责更新列表界面显示
    public synchronized void updatedata(JSONArray jsonArray) throws JSONException {
        // An empty array means no more pages: the loaded rows stay and only the end-of-list toast
        // shows. Every key is required; a missing one throws out of the loop after earlier objects
        // of this array were already appended, and the adapter is not notified.
        if (jsonArray.length() != 0) {
            for (int j = 0; j < jsonArray.length(); j++) {

                ArrayList<Image> imageList = new ArrayList<Image>();

                JSONObject childobject = jsonArray.getJSONObject(j);
                Tiezi childItem = new Tiezi();
                childItem.setId(childobject.getString("Id"));
                childItem.setAppUserId(childobject.getString("AppUserId"));
                childItem.setAppUserName(childobject.getString("AppUserName"));
                childItem.setAppUserImage(childobject.getString("AppUserImage"));
                childItem.setTime(childobject.getString("CreateTime"));
                childItem.setScenicName(childobject.getString("ScenicName"));
                childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
                childItem.setInfoTypeName(childobject.getString("InfoTypeName"));
                childItem.setContent(childobject.getString("Content"));
                childItem.setIsPrised(childobject.getBoolean("IsPrised"));
                childItem.setReportTotalCount(childobject.getInt("ReportTotalCount"));
                childItem.setCommentTotalCount(childobject.getInt("CommentTotalCount"));
                childItem.setPriseTotalCount(childobject.getInt("PriseTotalCount"));

                // A post with an empty ImageList still gets an empty list rather than null.
                if (childobject.getJSONArray("ImageList").length() != 0) {
                    for (int i = 0; i < childobject.getJSONArray("ImageList").length(); i++) {
                        JSONObject imageobject = childobject.getJSONArray("ImageList").getJSONObject(i);
                        Image image = new Image();
                        image.setId(imageobject.getString("ID"));
                        image.setName(imageobject.getString("FileName"));
                        image.setUrl(imageobject.getString("UrlOriginal"));
                        image.setThumbnailUrl(imageobject.getString("UrlReduce"));
                        imageList.add(image);
                        Log.e("UrlReduce==================" + i, imageobject.getString("UrlReduce"));
                    }
                }
                childItem.setImageList(imageList);
                dataList1.add(childItem);
            }
            tieziListAdapter.notifyDataSetChanged();
            lv_tiezi.onRefreshComplete();
        } else {
            mActivity.MakeToast(mActivity.getString(R.string.up_to_end));
            lv_tiezi.onRefreshComplete();
        }
    }

    // 负责更新顶部新闻轮播
    public synchronized void updateTop6News(JSONArray jsonArray) throws JSONException {
        // Unlike updatedata, the carousel list is replaced on each call, not appended to.
        newsList.clear();
        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject childobject = jsonArray.getJSONObject(j);
            News childItem = new News();
            childItem.setId(childobject.getString("ID"));
            childItem.setTitle(childobject.getString("Title"));
            childItem.setSubTitle(childobject.getString("SubTitle"));
            childItem.setImageUrl(childobject.getString("PicURL"));
            childItem.setInfoTypeId(childobject.getInt("InfoType"));
            newsList.add(childItem);
        }

        initPagerView();
    }

    /**
     * Builds the header holding the carousel and its dot container and adds it to the list before
     * any data arrives; updateTop6News fills the pager and dots later.
     */
    private void initView() {
        appUserId = KApplication.s_preferences.getUserId();

        View v = View.inflate(mActivity, R.layout.listview_header_layout, null);

        mViewPager = (ViewPager) v.findViewById(R.id.iv_ad);

        mMainSpotContainer = (LinearLayout) v.findViewById(R.id.main_spot_container);
        rl_news = (RelativeLayout) v.findViewById(R.id.rl_news);
        rl_news.setOnClickListener(this);
        mQ.id(R.id.iv_top).clicked(this);
        mQ.id(R.id.iv_edit).clicked(this);
        ll_image = (LinearLayout) mActivity.findViewById(R.id.ll_iamge);
        lv_tiezi = (PullToRefreshListView) mActivity.findViewById(R.id.lv_tiezi);
        tieziListAdapter = new TieziListAdapter(mActivity, dataList1, 0);
        lv_tiezi.setAdapter(tieziListAdapter);
        lv_tiezi.setFocusable(false);
        // The header becomes the first row of the inner ListView, so row positions there are one
        // higher than indices in dataList1.
        lv_tiezi.getRefreshableView().addHeaderView(v, null, true);
        lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The message is handled one second later, and handleMessage then runs refresh.
                mHandler.sendEmptyMessageDelayed(1, 1000);

            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.sendEmptyMessageDelayed(0, 1000);

            }
        });
    }

    /**
     * Shows the news views as pages, looping through them by position modulo the view count.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<View> mViews;

        public ImagePagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            // 取最大支持个数
            // With fewer than three views each view is one page, since adjacent pages would
            // otherwise share one view.
            return mViews.size() < 3 ? mViews.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so comparing by identity is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With six views, page 13 shows view 1 (13 % 6), and its neighbours 12 and 14 show
            // views 0 and 2.
            container.addView(mViews.get(position % mViews.size()));
            return mViews.get(position % mViews.size());
        }

    }

    /**
     * ViewPager滚动的初始化
     */
    private void initPagerView() {
        // Set on each news update; setting it again replaces the earlier listener.
        mViewPager.setOnPageChangeListener(this);
        initData();
    }

    /**
     * 为ViewPager填充数据
     */
    private void initData() {
        // A new list is built each time; when newsList is empty, this returns before the adapter
        // and dots are replaced.
        mViews = new ArrayList<View>();
        if (newsList == null || newsList.size() <= 0) {
            return;
        }

        for (int i = 0; i < newsList.size(); i++) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.demo_page_item, null);
            // Points the query helper at this page view, so the next mQ.id lookup finds this
            // page's image view.
            mQ.recycle(view);
            if (newsList.get(i).getImageUrl() != null) {
                mImageLoader.setImageView(mQ.id(R.id.pictorial_item), newsList.get(i).getImageUrl(), R.drawable.default_pic1);
            } else {
                mImageLoader.setImageView(mQ.id(R.id.pictorial_item), null, R.drawable.default_pic1);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads mCurIndex rather than the loop's i, that is the item of the page
                    // selected now, which onPageSelected keeps current. Info type 1 opens the news
                    // page, 2 the activity page and 16 the route page; any other type does nothing
                    // on click.
                    if (newsList.get(mCurIndex).getInfoTypeId() == 1) {
                        mActivity.startActivity(new Intent(mActivity, NewsDetailsWebActivity.class).putExtra("relationId", newsList
                                .get(mCurIndex).getId()));
                    } else if (newsList.get(mCurIndex).getInfoTypeId() == 2) {
                        mActivity.startActivity(new Intent(mActivity, ActivityDetailsWebActivity.class).putExtra("relationId", newsList
                                .get(mCurIndex).getId()));
                    } else if (newsList.get(mCurIndex).getInfoTypeId() == 16) {
                        mActivity.startActivity(new Intent(mActivity, RouteDetailsWebActivity.class).putExtra("relationId", newsList.get(
                                mCurIndex).getId()));
                    }
                }
            });
            mViews.add(view);
        }

        mViewPager.setAdapter(new ImagePagerAdapter(mViews));
        initDots();
    }

    /**
     * 底部小圆点的初始化
     */
    private void initDots() {
        // One dot per page in page order, so dot i goes with mCurIndex i; the first starts
        // highlighted to match mCurIndex starting at 0.
        mDots = new ImageView[mViews.size()];
        for (int i = 0; i < mViews.size(); i++) {
            // 循环加入底部的点
            ImageView imageView = new ImageView(mActivity);
            // Each dot is 12 by 12 pixels with 5 pixels of margin on the left and right.
            ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
            magin.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
            mDots[i] = imageView;
            if (i == 0) {
                mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                mDots[i].setBackgroundResource(R.drawable.page_indicator);
            }
            mMainSpotContainer.addView(mDots[i]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position runs over the looped range and is mapped into 0 to size - 1: with six views,
        // selecting page 7 highlights dot 1 and clears the dot at the old mCurIndex.
        if (position >= 0) {
            if (mCurIndex != (position % mViews.size())) {
                mDots[position % mViews.size()].setBackgroundResource(R.drawable.page_indicator_focused);
                mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
                mCurIndex = position % (mViews.size());
            }
        }

    }

    public class Data {
        String info;
        String imgurl;
        String details;
        String id;
    }

    /**
     * Sets the list's height to fit every row: each row is measured with an unspecified size, the
     * heights are summed, one divider is added between each pair of rows, plus 10 pixels. E.g.
     * three rows of 100 px with 2 px dividers give 300 + 4 + 10 = 314.
     */
    private void getListHeight(ListView mListView) {
        ListAdapter listAdapter = mListView.getAdapter();
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, mListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight = totalHeight + ((listAdapter.getCount() - 1) * mListView.getDividerHeight());
        Log.e("height", mListView.getDividerHeight() + "");
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + 10;

        mListView.setLayoutParams(params);
        Log.e("height", params.height + "");
    }

    @Override
    public void onClick(View v) {
        // iv_top scrolls back to the first row, the carousel header; iv_edit opens the post editor
        // with request code 1, so its result goes to the activity's onActivityResult; rl_news
        // opens the news list.
        switch (v.getId()) {
        case R.id.iv_top:
            lv_tiezi.getRefreshableView().smoothScrollToPosition(0);
            break;
        case R.id.iv_edit:
            mActivity.startActivityForResult(new Intent(mActivity, PublishTieziActivity.class).putExtra("type", 0), 1);
            break;
        case R.id.rl_news:
            mActivity.startActivity(new Intent(mActivity, NewsActivity.class).putExtra("type", 0));
            break;
        default:
            break;
        }
    }
}
