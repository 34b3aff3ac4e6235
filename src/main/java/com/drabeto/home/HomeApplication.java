package com.drabeto.home;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Sets Fresco up before any Drawee view inflates, with its Java memory and transcoder, so images
 * load without Fresco's native libraries.
 */
public class HomeApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
		config.experiment().setNativeCodeDisabled(true);
		Fresco.initialize(this, config.build());
	}
}
