/*
 * Shows a fixed list of seven sample restaurants in a plain ListView. onCreateView inflates the
 * layout, resolves the host FoodActivity, fills shopList on first use, and attaches an inner
 * adapter. The adapter binds name, price and distance into listitem_shop rows through mQuery. Rows
 * are tagged with their Shop, but taps do nothing.
 */
package com.galnovik.wireless.wuhan.module.mainpage.food;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Shop;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

/**
 * 美食-餐饮
 */
@SuppressLint("ValidFragment")
public class RestaurantFragment extends Fragment {

	/**
	 * Host activity. It comes from the one-argument constructor, or from getActivity in
	 * onCreateView when the fragment was built with the no-argument constructor.
	 */
	private FoodActivity _context;
	private ListView mListView;
	private ImageLoader mImageLoader;
	private MyQuery mQuery;
	private MyQuery mQ;
	private ListViewAdapter mListViewAdapter;
	private ArrayList<Shop> shopList = new ArrayList<Shop>();

	/**
	 * The system uses this constructor when it recreates the fragment, so _context stays null
	 * until onCreateView resolves it.
	 */
	public RestaurantFragment() {
	}

	public RestaurantFragment(FoodActivity context) {
		_context = context;
	}

	public static RestaurantFragment newInstance(FoodActivity context) {
		return new RestaurantFragment(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.food_fragment_food, container, false);
		mQ = new MyQuery(localView);
		if (_context == null) {
			_context = (FoodActivity) getActivity();
		}
		// Fills the list only while it is empty, so a second onCreateView on the same instance
		// does not add the seven shops again.
		if (shopList.isEmpty()) {
			initData();
		}
		mListView = (ListView) localView.findViewById(R.id.lv_foodlist);
		// Must be set before setAdapter, because getView uses mQuery on the first bind.
		mQuery = new MyQuery(_context);
		mImageLoader = new ImageLoader(mQuery);
		mListViewAdapter = new ListViewAdapter(_context, shopList);
		mListView.setAdapter(mListViewAdapter);
		return localView;
	}

    /**
     * 预先加载测试数据
     */
    private void initData(){
        // Each sample shop sets a name, category, price and distance. The adapter shows the price
        // as a whole number and the distance in kilometres.
        Shop pd1 = new Shop();
        pd1.setName("亮亮烧烤");
        pd1.setLeixing("特色烧烤");
        pd1.setPrice(80f);
        pd1.setDistance(2.3);
        shopList.add(pd1);

        Shop pd2 = new Shop();
        pd2.setName("秀玉红茶坊");
        pd2.setLeixing("中餐/西餐");
        pd2.setPrice(110f);
        pd2.setDistance(6.5);
        shopList.add(pd2);

        Shop pd3 = new Shop();
        pd3.setName("东湖花木城");
        pd3.setLeixing("湖北菜/家常菜");
        pd3.setPrice(140f);
        pd3.setDistance(8.0);
        shopList.add(pd3);

        Shop pd4 = new Shop();
        pd4.setName("牛太郎自助烧烤");
        pd4.setLeixing("自助/特色烧烤");
        pd4.setPrice(80f);
        pd4.setDistance(11.2);
        shopList.add(pd4);

        Shop pd5 = new Shop();
        pd5.setName("黄记煌三汁焖锅鸡");
        pd5.setLeixing("特色火锅");
        pd5.setPrice(80f);
        pd5.setDistance(16.3);
        shopList.add(pd5);

        Shop pd6 = new Shop();
        pd6.setName("丽江龙记石斑鱼庄");
        pd6.setLeixing("鱼火锅");
        pd6.setPrice(80f);
        pd6.setDistance(2.3);
        shopList.add(pd6);

        Shop pd7 = new Shop();
        pd7.setName("老五烧烤");
        pd7.setLeixing("特色烧烤");
        pd7.setPrice(80f);
        pd7.setDistance(5.3);
        shopList.add(pd7);
    }

	/**
	 * 自定义适配器
	 */
    class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Shop> dataList;
        /**
         * Attached to every row but matches no id, so a tap has no effect.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    default:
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
            // Points mQuery at this row view so the lookups below find this row's views.
            mQuery.recycle(convertView);

            mQuery.id(R.id.tv_name).text(restaurant.getName());
            mQuery.id(R.id.tv_level).visibility(View.GONE);
            // The price is truncated to an int for display, for example 80f gives "人均¥80".
            mQuery.id(R.id.tv_price).text("人均¥" + (int)restaurant.getPrice());
            // The distance is shown as stored with a km suffix, for example 2.3 gives "2.3km",
            // without the over-1000 scaling the other food list adapters apply.
            mQuery.id(R.id.tv_distance).text(restaurant.getDistance() + "km");
            convertView.setTag(restaurant);
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

    }
}
