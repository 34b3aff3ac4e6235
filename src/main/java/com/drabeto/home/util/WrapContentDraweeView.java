package com.drabeto.home.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A Drawee view that takes the aspect ratio of the image it loads, so that with one side fixed
 * it shows the image whole.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

	private final BaseControllerListener<ImageInfo> sizeListener = new BaseControllerListener<ImageInfo>() {
		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			if (imageInfo != null && imageInfo.getHeight() > 0) {
				setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
			}
		}
	};

	public WrapContentDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri, Object callerContext) {
		setController(Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setCallerContext(callerContext)
				.setControllerListener(this.sizeListener)
				.setOldController(getController())
				.build());
	}
}
