/*
 * Binds the six views postDetailActivity declares with @Bind. bind looks each one up by id in the
 * source and casts it to the field's type. unbind nulls the same six fields so the views can be
 * released.
 */
package com.drabeto.home.Detail;

import android.view.View;

import butterknife.ButterKnife;

import com.fancyios.smth.R;

public class postDetailActivity$$ViewBinder<T extends postDetailActivity>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with the quoted field description when an id is absent, so every id
	 * here must exist in the inflated layout.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fancy_title_back,
				"field 'backImage'");
		target.backImage = finder.castView(view, R.id.fancy_title_back,
				"field 'backImage'");
		view = finder.findRequiredView(source, R.id.fancy_title_name,
				"field 'bar_name'");
		target.bar_name = finder.castView(view, R.id.fancy_title_name,
				"field 'bar_name'");
		view = finder.findRequiredView(source, R.id.fancy_bar_right_button,
				"field 'bar_right_btn'");
		target.bar_right_btn = finder.castView(view,
				R.id.fancy_bar_right_button, "field 'bar_right_btn'");
		view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listview,
				"field 'mListView'");
		view = finder.findRequiredView(source, R.id.rotate_header_grid_view_frame,
						"field 'pullfreshFrame'");
		target.pullfreshFrame = finder.castView(view,R.id.rotate_header_grid_view_frame,"field 'pullfreshFrame'");
		view = finder.findRequiredView(source, R.id.activity_post_detail,
						"field 'superView'");
		target.superView = finder.castView(view, R.id.activity_post_detail,
				"field 'superView'");
	}

	/**
	 * After this the target must not touch these six fields, since they are null until the next
	 * bind.
	 */
	@Override
	public void unbind(T target) {
		target.backImage = null;
		target.bar_name = null;
		target.bar_right_btn = null;
		target.mListView = null;
		target.pullfreshFrame = null;
		target.superView = null;
	}
}
