/*
 * Shows the signed-in user's orders in a paged, pull-to-load list with five status tabs, and lets
 * the user select and delete some of them. Each tab sets a status filter string, and requestValue
 * builds a paged URL from that filter and the current list size. initData handles both the list
 * reply and the delete reply by matching the URL that was sent. i_state_del is shared by the item
 * click handler, the edit button and OrderAdapter.getView, and it switches the rows between
 * opening details and toggling selection. Only orders in states 1, 2, 6 or 7 can be selected, and
 * three separate checks must agree on that set.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.order.ConfirmOrderActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TypeUtil;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity
        extends BaseActivity
        implements View.OnClickListener {

    /**
     * Loads more only from the end. A pull-up appends the next page to al_order.
     */
    private PullToRefreshListView mListView;

    private OrderAdapter          adapter_order;

    /**
     * The last list URL sent. initData compares the reply URL with it to tell list replies from
     * delete replies.
     */
    private String                s_url_order;

    /**
     * The backing list shared with adapter_order. It is cleared before any reload, and its size
     * drives paging.
     */
    private ArrayList<Order>      al_order;

    private String                S_USER_ID;

    /**
     * Set only while a pull-up load is pending, so the end-of-list toast appears for pulls and not
     * for first loads.
     */
    private boolean               b_pull_refresh;

    /**
     * Status filters sent to the server per tab. A filter may list several state codes separated
     * by commas, e.g. "1,2,3".
     */
    private final static String   S_REQUEST_QB           = "0";

    private final static String   S_REQUEST_WFK          = "1,2,3";

    private final static String   S_REQUEST_YXF          = "7";

    private final static String   S_REQUEST_TKD          = "5,6";

    private final static String   S_REQUEST_DFK          = "4";

    /**
     * Tab indexes. They are not in screen order: tab3 is ORDER_DFK (2) and tab4 is ORDER_YXF (3),
     * as setTabView maps them.
     */
    private final static int      ORDER_ALL              = 0;

    private final static int      ORDER_WFK              = 1;

    private final static int      ORDER_YXF              = 3;

    private final static int      ORDER_DFK              = 2;

    private final static int      ORDER_TKD              = 4;

    private int                   tabIndex               = 0;

    private String                s_flag                 = S_REQUEST_QB;

    private String                s_url_order_del;

    /**
     * 0 is normal browsing and 1 is edit mode, where tapping a row toggles its selection for
     * deletion.
     */
    private int                   i_state_del            = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set true here so the first onResume performs the initial load.
        KApplication.isNeedRefreshOrderList = true;
        setContentView(R.layout.activity_order);
        S_USER_ID = KApplication.s_preferences.getUserId();
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
        mQ.id(R.id.NavigateTitle).text("订单管理");
        mQ.id(R.id.rl_tab1).clicked(this);
        mQ.id(R.id.rl_tab2).clicked(this);
        mQ.id(R.id.rl_tab3).clicked(this);
        mQ.id(R.id.rl_tab4).clicked(this);
        mQ.id(R.id.rl_tab5).clicked(this);

        mQ.id(R.id.Navigaterighttext).text("编辑").visibility(View.VISIBLE).clicked(this);

        mQ.id(R.id.btn_del).clicked(this);
        mListView = (PullToRefreshListView)findViewById(R.id.list);

        al_order = new ArrayList<Order>();
        // The adapter holds the same list instance, so changes to al_order appear after
        // notifyDataSetChanged.
        adapter_order = new OrderAdapter(this, 0, al_order);
        mListView.setAdapter(adapter_order);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                b_pull_refresh = true;
                requestValue();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position so that position 1 maps to the first order.
                Order order = al_order.get(position - 1);
                if (i_state_del == 0) {
                    Log.i("OrderActivity", "onItemClick=================tabIndex:" + tabIndex);
                    Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("id", order.s_order_id);
                    startActivity(intent);
                } else {
                    if (i_state_del == 1) {
                        // Only states 1, 2, 7 and 6 can be selected. This must match the checks in
                        // the btn_del handler and getView.
                        if (order.i_order_state == 1 || order.i_order_state == 2 || order.i_order_state == 7 || order.i_order_state == 6) {
                            order.b_isDel = order.b_isDel ? false : true;
                        }
                        adapter_order.notifyDataSetChanged();
                    }

                }

            }
        });

    }

    @Override
    protected void onResume() {
        // Reloads from page 0 only when the shared flag is true. It is then reset, so returning to
        // this screen does not reload unless the flag has been set again.
        if (KApplication.isNeedRefreshOrderList) {
            al_order.clear();
            requestValue();
        }
        KApplication.isNeedRefreshOrderList = false;
        super.onResume();
    }

    /**
     * Hides all five tab underlines, then shows the one for tabIndex and sets s_flag. It must run
     * before requestValue, which reads s_flag. An index outside the five cases leaves s_flag
     * unchanged and no underline shown.
     */
    private void setTabView() {
        mQ.id(R.id.v_line_tab1).visibility(View.INVISIBLE);
        mQ.id(R.id.v_line_tab2).visibility(View.INVISIBLE);
        mQ.id(R.id.v_line_tab3).visibility(View.INVISIBLE);
        mQ.id(R.id.v_line_tab4).visibility(View.INVISIBLE);
        mQ.id(R.id.v_line_tab5).visibility(View.INVISIBLE);
        switch (tabIndex) {
            case ORDER_ALL:
                s_flag = S_REQUEST_QB;
                mQ.id(R.id.v_line_tab1).visibility(View.VISIBLE);
                break;
            case ORDER_DFK:
                s_flag = S_REQUEST_DFK;
                mQ.id(R.id.v_line_tab3).visibility(View.VISIBLE);
                break;
            case ORDER_TKD:
                s_flag = S_REQUEST_TKD;
                mQ.id(R.id.v_line_tab5).visibility(View.VISIBLE);
                break;
            case ORDER_WFK:
                s_flag = S_REQUEST_WFK;
                mQ.id(R.id.v_line_tab2).visibility(View.VISIBLE);
                break;
            case ORDER_YXF:
                s_flag = S_REQUEST_YXF;
                mQ.id(R.id.v_line_tab4).visibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;
            case R.id.Navigaterighttext:
                // The button text itself holds the mode. "编辑" enters edit mode and "取消" leaves it
                // and clears every selection, so the text and i_state_del must change together.
                if (v instanceof TextView) {
                    String s = ((TextView)v).getText().toString();
                    if (s.equals("编辑")) {
                        i_state_del = 1;
                        mQ.id(R.id.Navigaterighttext).text("取消");
                        mQ.id(R.id.rl_del).visibility(View.VISIBLE);
                    } else if (s.equals("取消")) {
                        for (Order order : al_order) {
                            order.b_isDel = false;
                        }
                        i_state_del = 0;
                        mQ.id(R.id.Navigaterighttext).text("编辑");
                        mQ.id(R.id.rl_del).visibility(View.GONE);
                    }
                    adapter_order.notifyDataSetChanged();
                }

                break;
            // Each tab reacts only when it is not already active, then resets the filter, empties
            // the list and loads page 0.
            case R.id.rl_tab1: {
                if (tabIndex != ORDER_ALL) {
                    tabIndex = ORDER_ALL;
                    setTabView();
                    al_order.clear();
                    requestValue();
                }
                break;
            }
            case R.id.rl_tab2: {
                if (tabIndex != ORDER_WFK) {
                    tabIndex = ORDER_WFK;
                    setTabView();
                    al_order.clear();
                    requestValue();
                }
                break;
            }
            case R.id.rl_tab3: {
                if (tabIndex != ORDER_DFK) {
                    tabIndex = ORDER_DFK;
                    setTabView();
                    al_order.clear();
                    requestValue();
                }
                break;
            }
            case R.id.rl_tab4: {
                if (tabIndex != ORDER_YXF) {
                    tabIndex = ORDER_YXF;
                    setTabView();
                    al_order.clear();
                    requestValue();
                }
                break;
            }
            case R.id.rl_tab5: {
                if (tabIndex != ORDER_TKD) {
                    tabIndex = ORDER_TKD;
                    setTabView();
                    al_order.clear();
                    requestValue();
                }
                break;
            }
            case R.id.btn_del:
                StringBuffer buffer = new StringBuffer();
                for (Order order : al_order) {
                    // Collects the IDs of selected deletable orders as a comma-separated string.
                    // For IDs 12 and 15 the buffer becomes "12,15," and the trailing comma is
                    // removed below.
                    if (order.i_order_state == 1 || order.i_order_state == 2 || order.i_order_state == 7 || order.i_order_state == 6) {
                        if (order.b_isDel) {
                            buffer.append(order.s_order_id).append(",");
                        }
                    }
                }
                // With no selection the buffer is empty, so the method returns before deleteCharAt
                // could index -1.
                if (buffer.length() == 0) {
                    Toast.makeText(this, "请选择需要删除的订单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                buffer.deleteCharAt(buffer.length() - 1);
                Log.e("OrderActivity", "onClick=====================s_url_order_del:" + s_url_order_del);
                s_url_order_del = UrlSource.UserDeleteOrder(buffer.toString(), S_USER_ID);
                // The reply arrives in initData, which matches it against s_url_order_del.
                sendRequestWithDialog(s_url_order_del, null, "initData");
                break;
            default:
                break;
        }
    }

    /**
     * Pages are 8 orders long, and the page index is the list size divided by 8. With 13 orders
     * held it requests page 1 (items 8–15). initData then skips the 5 already held.
     */
    private void requestValue() {
        s_url_order = UrlSource.GetUserOrders(S_USER_ID, al_order.size() / 8, 8, s_flag);
        sendRequestWithDialog(s_url_order, null, "initData");
    }

    /**
     * Handles both requests by comparing the URL case-insensitively with the last list URL and the
     * last delete URL. A reply for an older URL matches neither and is ignored.
     */
    public void initData(String url, JSONObject result, AjaxStatus status) {
        if (url.equalsIgnoreCase(s_url_order)) {
            if (result != null) {
                int code = result.optInt("Result");
                // Only Result 1 is handled. A null result or any other code only ends the pull.
                if (code == 1) {
                    JSONArray jsonArray = result.optJSONArray("ReturnValue");
                    // The number of leading items in this page that the list already holds. With
                    // 13 held, i_ignore is 5.
                    int i_ignore = al_order.size() % 8;
                    // If the page brings back only items already held (e.g. 5 returned with 5 held
                    // past the page start, or 0 returned with 16 held), a pull-up has reached the
                    // end. A first load with an empty list never takes this branch.
                    if (i_ignore == jsonArray.length() && al_order.size() != 0 && b_pull_refresh) {
                        MakeToast(getString(R.string.up_to_end));
                        mListView.onRefreshComplete();
                        b_pull_refresh = false;
                        return;
                    }
                    ArrayList<Order> orders = new ArrayList<Order>();
                    for (int i = i_ignore; i < jsonArray.length(); i++) {
                        Order order = new Order();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        order.s_order_id = jsonObject.optString("ID");
                        order.s_order_num = jsonObject.optString("Code");
                        order.i_trade_state = jsonObject.optInt("TradeStatus");
                        order.i_ticket_num = jsonObject.optInt("Qty");
                        order.f_order_price = (float)jsonObject.optDouble("Amount");
                        // Float division, so a Qty of 0 gives infinity or NaN instead of throwing.
                        order.f_ticket_price = order.f_order_price / order.i_ticket_num;
                        order.s_order_starttime = jsonObject.optString("EffectiveStartDate");
                        // Each date field is read as a raw string and then reformatted with
                        // TypeUtil.parseSqlDateTime.
                        order.s_order_starttime = TypeUtil.parseSqlDateTime(order.s_order_starttime);
                        order.s_order_endtime = jsonObject.optString("EffectiveEndDate");
                        order.s_order_endtime = TypeUtil.parseSqlDateTime(order.s_order_endtime);
                        order.s_order_time = jsonObject.optString("CreateTime");
                        order.s_order_time = TypeUtil.parseSqlDateTime(order.s_order_time);
                        order.i_order_state = jsonObject.optInt("Status");
                        order.s_ticket_name = jsonObject.optString("ProductName");
                        order.s_url_reduce = jsonObject.optString("UrlReduce");
                        order.s_user_name = jsonObject.optString("UserName");
                        order.s_user_phone = jsonObject.optString("UserTelephone");
                        orders.add(order);
                    }
                    al_order.addAll(orders);
                    adapter_order.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    b_pull_refresh = false;
                }
            }
            // Runs on every list reply, including a null result or a non-1 code, so the pull
            // indicator never stays stuck.
            mListView.onRefreshComplete();
            b_pull_refresh = false;
        } else if (url.equalsIgnoreCase(s_url_order_del)) {
            if (result != null) {
                int code = result.optInt("Result");
                if (code == 1) {
                    // After a successful delete the list is emptied, edit mode ends and page 0 of
                    // the current tab is reloaded. Selections are dropped with the old Order
                    // objects.
                    al_order.clear();
                    Toast.makeText(this, "删除订单成功！", Toast.LENGTH_SHORT).show();
                    i_state_del = 0;
                    mQ.id(R.id.Navigaterighttext).text("编辑");
                    mQ.id(R.id.rl_del).visibility(View.GONE);
                    requestValue();
                }
            }
        }
    }

    /**
     * Binds Order rows. It reads the outer i_state_del to decide whether the selection column
     * shows.
     */
    class OrderAdapter
            extends BaseAdapter {

        private ArrayList<Order> al_data;

        private int              i_type;

        private Context          _context;

        private ImageLoader      mImageLoader;

        private MyQuery          mq;

        public OrderAdapter(Context context, int type, ArrayList<Order> data) {
            this.i_type = type;
            al_data = data;
            _context = context;
            // The context is cast to Activity, so the adapter must be built with an Activity, as
            // onCreate does.
            mq = new MyQuery((Activity)context);
            mImageLoader = new ImageLoader(mq);
        }

        @Override
        public int getCount() {
            return al_data == null ? 0 : al_data.size();
        }

        @Override
        public Object getItem(int position) {
            return al_data == null ? 0 : al_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Order order = al_data.get(position);
            ViewHolder holder = null;
            // Standard view-holder reuse. Views are looked up once per inflated row and stored in
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.adapter_order, null);
                holder = new ViewHolder();
                holder.iv = (ImageView)convertView.findViewById(R.id.iv);
                holder.tv_ticket_name = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_ticket_price = (TextView)convertView.findViewById(R.id.tv_ticket);
                holder.tv_ticket_time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_ticket_state = (TextView)convertView.findViewById(R.id.tv_state);
                holder.tv_order_time = (TextView)convertView.findViewById(R.id.tv_order_time);
                holder.tv_order_num = (TextView)convertView.findViewById(R.id.tv_order_num);
                holder.tv_order = (TextView)convertView.findViewById(R.id.btn_fk);
                holder.fl_left = (FrameLayout)convertView.findViewById(R.id.fl_left);
                holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
                holder.tv_suoding = (TextView)convertView.findViewById(R.id.tv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Shows the selection frame in edit mode and hides it in normal mode. Other values
            // leave the recycled visibility as it was.
            if (i_state_del == 1) {
                holder.fl_left.setVisibility(View.VISIBLE);
            } else {
                if (i_state_del == 0) {
                    holder.fl_left.setVisibility(View.GONE);
                }
            }
            // Prepares the shared query helper for this recycled row before the image is bound
            // through it.
            mq.recycle(convertView);
            holder.tv_ticket_name.setText(order.s_ticket_name);
            holder.tv_ticket_price.setText(new StringBuilder(String.valueOf(order.i_ticket_num)).append("张")
                    .append("    总价：￥").append(order.f_order_price).toString());
            holder.tv_ticket_time.setText(order.s_ticket_time);
            String s_ticket_state = "";
            // Maps state codes 1–9 to labels. Any other code shows an empty label.
            switch (order.i_order_state) {
                case 1:
                    s_ticket_state = "预定中";
                    break;
                case 2:
                    s_ticket_state = "未付款";
                    break;
                case 3:
                    s_ticket_state = "转账中";
                    break;
                case 4:
                    s_ticket_state = "已付款";
                    break;
                case 5:
                    s_ticket_state = "退款中";
                    break;
                case 6:
                    s_ticket_state = "已退款";
                    break;
                case 7:
                    s_ticket_state = "已消费";
                    break;
                case 8:
                    s_ticket_state = "已取消";
                    break;
                case 9:
                    s_ticket_state = "已关闭";
                    break;
            }
            holder.tv_ticket_state.setText(s_ticket_state);
            if (order.i_order_state == 6) {//已退款为6
                holder.tv_ticket_state.setTextColor(getResources().getColor(R.color.my_orange));

            } else {
                holder.tv_ticket_state.setTextColor(getResources().getColor(R.color.order_text_dim));
            }
            // The action button shows for states 2 and 1 with different backgrounds, but its click
            // only acts for state 2.
            if (order.i_order_state == 2) {//未付款为2
                holder.tv_order.setVisibility(View.VISIBLE);
                holder.tv_order.setBackgroundResource(R.drawable.login_dl);
            } else {
                if (order.i_order_state == 1) {//预定中为1
                    holder.tv_order.setVisibility(View.VISIBLE);
                    holder.tv_order.setBackgroundResource(R.drawable.login_dl_1);
                } else {
                    holder.tv_order.setVisibility(View.GONE);
                }
            }
            // Deletable rows show a checked or unchecked icon from b_isDel. Other rows hide the
            // icon and show tv_suoding instead.
            if (order.i_order_state == 1 || order.i_order_state == 2 || order.i_order_state == 7 || order.i_order_state == 6) {
                if (order.b_isDel) {
                    holder.iv_icon.setImageResource(R.drawable.icon_order_checked);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.icon_order_unchecked);
                }
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.tv_suoding.setVisibility(View.GONE);
            } else {
                holder.iv_icon.setVisibility(View.GONE);
                holder.tv_suoding.setVisibility(View.VISIBLE);
            }
            holder.tv_order_time.setText(order.s_order_time);
            holder.tv_order_num.setText(order.s_order_num);
            // Set on every bind because rows are recycled. A new listener captures this row's
            // order, not the order the view first showed.
            holder.tv_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (order.i_order_state == 2) {
                        Intent intent = new Intent(OrderActivity.this, ConfirmOrderActivity.class);
                        // Passes the whole Order as an extra, so Order must be serializable or
                        // parcelable for this to work.
                        intent.putExtra("Order", order);
                        startActivity(intent);
                    }
                }
            });
            mImageLoader.setImageView(mq.id(holder.iv), order.s_url_reduce, R.drawable.default_pic1);

            return convertView;
        }

        /**
         * Caches one row's child views so getView avoids findViewById on reused rows.
         */
        private class ViewHolder {
            ImageView iv, iv_icon;

            FrameLayout fl_left;

            TextView   tv_ticket_name, tv_ticket_price, tv_ticket_time, tv_ticket_state, tv_order_time, tv_order_num, tv_order, tv_suoding;

        }
    }
}
