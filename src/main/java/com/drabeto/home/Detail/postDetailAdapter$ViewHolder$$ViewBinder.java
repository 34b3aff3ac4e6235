/*
 * Binds one list row's thirteen views into postDetailAdapter.ViewHolder: the avatar, two text
 * views, the floor label and nine image views. Each lookup is a findRequiredView by id followed by
 * castView to the field's declared type. unbind clears exactly the fields that bind set.
 */
package com.drabeto.home.Detail;

import android.view.View;

import butterknife.ButterKnife;

import com.fancyios.smth.R;

public class postDetailAdapter$ViewHolder$$ViewBinder<T extends postDetailAdapter.ViewHolder>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * Runs from ViewHolder's constructor through ButterKnife.bind, before the constructor copies
	 * image1 to image9 into its list, so those fields are already set when copied. A missing id
	 * fails here with the quoted field name.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.post_avatar,
				"field 'post_avatar'");
		target.post_avatar = finder.castView(view, R.id.post_avatar,
				"field 'post_avatar'");
		view = finder.findRequiredView(source, R.id.post_left,
				"field 'post_left'");
		target.post_left = finder.castView(view, R.id.post_left,
				"field 'post_left'");
		view = finder.findRequiredView(source, R.id.post_right,
				"field 'post_right'");
		target.post_right = finder.castView(view, R.id.post_right,
				"field 'post_right'");
		view = finder.findRequiredView(source, R.id.number_index,
				"field 'indexTx'");
		target.indexTx = finder.castView(view, R.id.number_index, "field 'indexTx'");
		// The nine image ids map in order to image1 through image9, and that order becomes the
		// slot order the adapter fills by image index.
		view = finder.findRequiredView(source, R.id.imageview1, "field 'image1'");
		target.image1 = finder.castView(view, R.id.imageview1, "field 'image1'");
		view = finder.findRequiredView(source, R.id.imageview2, "field 'image2'");
		target.image2 = finder.castView(view, R.id.imageview2, "field 'image2'");
		view = finder.findRequiredView(source, R.id.imageview3, "field 'image3'");
		target.image3 = finder.castView(view, R.id.imageview3, "field 'image3'");
		view = finder.findRequiredView(source, R.id.imageview4, "field 'image4'");
		target.image4 = finder.castView(view, R.id.imageview4, "field 'image4'");
		view = finder.findRequiredView(source, R.id.imageview5, "field 'image5'");
		target.image5 = finder.castView(view, R.id.imageview5, "field 'image5'");
		view = finder.findRequiredView(source, R.id.imageview6, "field 'image6'");
		target.image6 = finder.castView(view, R.id.imageview6, "field 'image6'");
		view = finder.findRequiredView(source, R.id.imageview7, "field 'image7'");
		target.image7 = finder.castView(view, R.id.imageview7, "field 'image7'");
		view = finder.findRequiredView(source, R.id.imageview8, "field 'image8'");
		target.image8 = finder.castView(view, R.id.imageview8, "field 'image8'");
		view = finder.findRequiredView(source, R.id.imageview9, "field 'image9'");
		target.image9 = finder.castView(view, R.id.imageview9, "field 'image9'");
	}

	@Override
	public void unbind(T target) {
		target.post_avatar = null;
		target.post_left = null;
		target.post_right = null;
		target.indexTx = null;
		target.image1 = null;
		target.image2 = null;
		target.image3 = null;
		target.image4 = null;
		target.image5 = null;
		target.image6 = null;
		target.image7 = null;
		target.image8 = null;
		target.image9 = null;
	}
}
