/*
 * Builds the food tab's list page from seven hard-coded products, each row showing a thumbnail,
 * name, view count, price and distance. onCreateView inflates the layout and fills productList
 * once. It then creates a query object and an image loader on the host activity, which getView
 * uses for every row. The adapter holds the same list instance as the fragment.
 */
package com.galnovik.wireless.wuhan.module.mainpage.food;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Image;
import com.galnovik.wireless.wuhan.entity.Product;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

/**
 * Shows a fixed list of sample products. The lint suppression covers the constructor that takes
 * the activity; when that constructor is not used, _context is taken from the host activity.
 */
@SuppressLint("ValidFragment")
public class FoodFragment extends Fragment {
	private FoodActivity _context;
	private ListView mListView;
	private ListViewAdapter mListViewAdapter;
	private ArrayList<Product> productList = new ArrayList<Product>();
	private ImageLoader mImageLoader;
	private MyQuery mQuery;
	private MyQuery mQ;
	public FoodFragment() {
	}

	public FoodFragment(FoodActivity context) {
		this._context = context;
	}

	public static FoodFragment newInstance(FoodActivity context) {
		return new FoodFragment(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.food_fragment_food,
				container, false);
		if (_context == null) {
			_context = (FoodActivity) getActivity();
		}
		mQ = new MyQuery(localView);
		// productList belongs to the fragment instance, so when onCreateView runs again on the
		// same instance the sample items are not added a second time.
		if (productList.isEmpty()) {
			initData();
		}
		mListView = (ListView) localView.findViewById(R.id.lv_foodlist);
		// Built on the activity rather than on localView; getView passes each row to it with
		// recycle before its id lookups.
		mQuery = new MyQuery(_context);
		mImageLoader = new ImageLoader(mQuery);
		mListViewAdapter = new ListViewAdapter(_context, productList);
		mListView.setAdapter(mListViewAdapter);
		return localView;
	}

	/**
	 * Adds seven sample products in display order; every entry has the same view count, and
	 * distances are kilometre values.
	 */
	private void initData() {
		Product pd1 = new Product();
		pd1.setName("亮亮烧烤");
		pd1.setNum(1215);
		pd1.setPrice("80");
		pd1.setDistance(2.3);
		productList.add(pd1);
		Product pd2 = new Product();
		pd2.setName("秀玉红茶坊");
		pd2.setNum(1215);
		pd2.setPrice("110");
		pd2.setDistance(6.5);
		productList.add(pd2);
		Product pd3 = new Product();
		pd3.setName("东湖花木城");
		pd3.setNum(1215);
		pd3.setPrice("140");
		pd3.setDistance(8);
		productList.add(pd3);
		Product pd4 = new Product();
		pd4.setName("牛太郎自助烧烤");
		pd4.setNum(1215);
		pd4.setPrice("80");
		pd4.setDistance(11.2);
		productList.add(pd4);
		Product pd5 = new Product();
		pd5.setName("黄记煌三汁焖锅鸡");
		pd5.setNum(1215);
		pd5.setPrice("80");
		pd5.setDistance(16.3);
		productList.add(pd5);
		Product pd6 = new Product();
		pd6.setName("丽江龙记石斑鱼庄");
		pd6.setNum(1215);
		pd6.setPrice("80");
		pd6.setDistance(2.3);
		productList.add(pd6);
		Product pd7 = new Product();
		pd7.setName("老五烧烤");
		pd7.setNum(1215);
		pd7.setPrice("80");
		pd7.setDistance(5.3);
		productList.add(pd7);
	}

	class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Product> dataList;

		public ListViewAdapter(Context mContext, ArrayList<Product> list) {
			this.mContext = mContext;
			this.dataList = list;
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
			Product food = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_scenic, parent, false);
			}
			// Called before the id() calls below that fill this row.
			mQuery.recycle(convertView);
			// Uses the first image's thumbnail only when the image list is non-empty and that URL
			// is non-empty; otherwise the default icon is shown.
			if (food.getImages().size() > 0  && !TextUtils.isEmpty(((Image) food.getImages().get(0)).getThumbnailUrl())) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), ((Image) food
						.getImages().get(0)).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
						R.drawable.icon_zhijiao);
			}
			mQuery.id(R.id.tv_name).text(food.getName());
			mQuery.id(R.id.tv_level).visibility(View.GONE);
			mQuery.id(R.id.tv_num).text("浏览量" + food.getNum());
			// The price is shown with a currency sign in front, e.g. "80" becomes "¥80".
			mQuery.id(R.id.tv_price).text("¥" + food.getPrice());
			// The distance is printed as stored with "km" appended, e.g. 2.3 gives "2.3km".
			mQuery.id(R.id.tv_distance).text(food.getDistance() + "km");
			// The row keeps its Product as its tag, and every row shares one click listener.
			convertView.setTag(food);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				default:
					break;
				}
			}
		};
	}
}
