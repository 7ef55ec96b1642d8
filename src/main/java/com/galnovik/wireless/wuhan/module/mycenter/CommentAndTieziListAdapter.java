/*
 * Fills each list row with one comment together with the post it belongs to. getView picks one of
 * three layouts: a deleted-post placeholder when the item has no ID, a text-only post block when
 * the post has no image URL, and an image post block otherwise. Views are found through one shared
 * query helper that is rebound to each row. Rows for live posts carry their item as the view tag.
 */
package com.galnovik.wireless.wuhan.module.mycenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.CommentAndTiezi;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class CommentAndTieziListAdapter extends BaseAdapter
{

 	/**
 	 * Holds the caller's list object rather than a copy, so the caller must call
 	 * notifyDataSetChanged after changing that list.
 	 */
 	private ArrayList<CommentAndTiezi> dataList=new ArrayList<CommentAndTiezi>();
	private Activity activity;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public CommentAndTieziListAdapter(Activity activity, ArrayList<CommentAndTiezi> dataList) {
		super();
		this.activity=activity;
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		mQuery=new MyQuery(activity);
		mImageLoader=new ImageLoader(mQuery);
	}

	@Override
	public int getCount(){
		return dataList.size();
	}

	@Override
	public Object getItem(int position){
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position){
		// Ids are list positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CommentAndTiezi data = dataList.get(position);
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.comment_tiezi_listitem, parent, false);
		}
		
		// Points the shared query helper at this row, so the id() lookups below act on this row's
		// views.
		mQuery.recycle(convertView);
		// A null ID or the literal text "null" is treated as a deleted post. Only a placeholder is
		// shown, the comment fields of a reused row are cleared, and no tag or listener is set here.
		if (data.getID() == null || data.getID().equals("null")) {
			mQuery.id(R.id.ll_qita).visibility(View.VISIBLE);
			mQuery.id(R.id.ll_meitu).visibility(View.GONE);
			mQuery.id(R.id.rl_tiezi_header).visibility(View.GONE);
			mQuery.id(R.id.tv_content_tiezi).text("原帖已删除");
			mQuery.id(R.id.tv_name).text("");
			mQuery.id(R.id.tv_time).text("");
			mQuery.id(R.id.tv_content).text("");
			mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), null, R.drawable.default_pic);
		} else {
			// 评论
			mQuery.id(R.id.tv_name).text(data.getDisplayName());
			mQuery.id(R.id.tv_time).text(data.getCMTCreateTime());
			mQuery.id(R.id.tv_content).text(data.getComments());
      // An avatar URL that is null or the text "null" falls back to the default picture. Both post
      // avatars below use the same rule.
      if (data.getCMTUrlReduce() != null && !data.getCMTUrlReduce().equals("null")) {
          mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), data.getCMTUrlReduce(),
                  R.drawable.default_pic);
      } else {
          mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), null, R.drawable.default_pic);
      }
			// 帖子
			if (data.getPOSTURL() == null || data.getPOSTURL().equals("null")) {
				mQuery.id(R.id.ll_qita).visibility(View.VISIBLE);
				mQuery.id(R.id.ll_meitu).visibility(View.GONE);
				mQuery.id(R.id.rl_tiezi_header).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_name_tiezi).text(data.getPostDisplayName());
				mQuery.id(R.id.tv_time_tiezi).text(data.getPOSTCreateTime());
				if (data.getPostUrlReduce() != null && !data.getPostUrlReduce().equals("null")) {
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang_tiezi),
						    data.getPostUrlReduce(), R.drawable.default_pic);
				} else {
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang_tiezi),
							null, R.drawable.default_pic);
				}
				mQuery.id(R.id.tv_content_tiezi).text(data.getContent());
			} else {
				mQuery.id(R.id.ll_qita).visibility(View.GONE);
				mQuery.id(R.id.ll_meitu).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_name_tiezi_2).text(data.getPostDisplayName());
				mQuery.id(R.id.tv_time_tiezi_2).text(data.getPOSTCreateTime());
				if (data.getPostUrlReduce() != null && !data.getPostUrlReduce().equals("null")) {
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang_tiezi_2),
						    data.getPostUrlReduce(), R.drawable.default_pic);
				} else {
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang_tiezi_2),
							null, R.drawable.default_pic);
				}
				mQuery.id(R.id.tv_content_tiezi_2).text(data.getContent());
				mImageLoader.setImageView(mQuery.id(R.id.iv_tiezi_img), data.getPOSTURL(),
						R.drawable.default_pic);
				
			}
			// The item is stored as the tag, so a click handler can read it back from the clicked
			// view.
			convertView.setTag(data);
			convertView.setOnClickListener(clickListener);
		}
		return convertView;
	}

	

	/**
	 * One listener instance is shared by every row it is attached to, so any per-row data must
	 * come from the clicked view's tag.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
            	default:
            		break;
            }
        }
    };
}
