/*
 * Feeds posts to a list view, one row per PostItem, with each row's views cached in a ViewHolder
 * stored as the view's tag. getView fills the author, the body, a floor label from the row
 * position, up to nine images and the avatar. The list is held by reference, so the caller can
 * change it and then call notifyDataSetChanged.
 */
package com.drabeto.home.Detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabeto.home.util.WrapContentDraweeView;
import com.fancyios.smth.R;
import com.fancyios.smth.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class postDetailAdapter extends BaseAdapter {

	private Context context;
	@SuppressLint("InflateParams")
	public List<PostItem> posts;
	private LayoutInflater inflater;

	public postDetailAdapter(Context context, List<PostItem> posts) {
		super();
		this.context = context;
		this.posts = posts;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Null or empty input is ignored and the current list stays in place; otherwise the reference
	 * is swapped and the view refreshed.
	 */
	public void setData(List<PostItem> posts) {
		if (posts == null || posts.size() < 1) {
			return;
		}
		this.posts = posts;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.posts == null ? 0 : this.posts.size();
	}

	@Override
	public Object getItem(int index) {
		return this.posts.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	static class ViewHolder {
		ArrayList<WrapContentDraweeView> imageViews = new ArrayList<WrapContentDraweeView>();
		@Bind(R.id.post_avatar)
		WrapContentDraweeView post_avatar;
		@Bind(R.id.post_left)
		TextView post_left;
		@Bind(R.id.post_right)
		TextView post_right;
		@Bind(R.id.number_index)
		TextView indexTx;
		@Bind(R.id.imageview1)
		WrapContentDraweeView image1;
		@Bind(R.id.imageview2)
		WrapContentDraweeView image2;
		@Bind(R.id.imageview3)
		WrapContentDraweeView image3;
		@Bind(R.id.imageview4)
		WrapContentDraweeView image4;
		@Bind(R.id.imageview5)
		WrapContentDraweeView image5;
		@Bind(R.id.imageview6)
		WrapContentDraweeView image6;
		@Bind(R.id.imageview7)
		WrapContentDraweeView image7;
		@Bind(R.id.imageview8)
		WrapContentDraweeView image8;
		@Bind(R.id.imageview9)
		WrapContentDraweeView image9;

		/**
		 * Must follow ButterKnife.bind, or the list would hold nulls. The order image1 to image9
		 * is the order getView fills by image index.
		 */
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
			this.imageViews.add(this.image1);
			this.imageViews.add(this.image2);
			this.imageViews.add(this.image3);
			this.imageViews.add(this.image4);
			this.imageViews.add(this.image5);
			this.imageViews.add(this.image6);
			this.imageViews.add(this.image7);
			this.imageViews.add(this.image8);
			this.imageViews.add(this.image9);
		}
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is inflated afresh, since the code below needs its holder.
		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.fancy_list_cell_postdetail, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PostItem cell = this.posts.get(index);

		// An empty author or body clears a recycled row's earlier text.
		if (!StringUtils.isEmpty(cell.author)) {
			holder.post_left.setText(cell.author);
		} else {
			holder.post_left.setText("");
		}

		if (!StringUtils.isEmpty(cell.body)) {
			holder.post_right.setText(cell.body);
		} else {
			holder.post_right.setText("");
		}
		// The label uses the zero-based position, so the first post reads 第0楼.
		holder.indexTx.setText("第" + index + "楼");
		
		// Hide all image views when recycling the view
		for (int i = 0; i < holder.imageViews.size(); i++) {
			holder.imageViews.get(i).setVisibility(View.GONE);
		}

		// Slots are filled by URL position. A tenth URL makes imageViews.get throw, and the catch
		// ends the loop, so at most nine images show.
		if (cell.imageUrls.size() > 0) {
			try {
				for (int i = 0; i < cell.imageUrls.size(); i++) {
					Uri imageUri = Uri.parse(cell.imageUrls.get(i));
					holder.imageViews.get(i).setImageURI(imageUri);
					holder.imageViews.get(i).setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {

			}

		}

		// The avatar is set on every row, so a recycled row takes the current post's avatar
		// address.
		Uri ava = Uri.parse(cell.avatarUrl);
		holder.post_avatar.setImageURI(ava);

		return view;
	}
}
