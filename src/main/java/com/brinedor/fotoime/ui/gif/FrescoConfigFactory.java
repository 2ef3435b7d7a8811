/*
 * Returns a new ImagePipelineConfig on every call, for Fresco's initialisation. With downsampling
 * on, large images are decoded nearer their view's size, using less memory.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline settings for the app: images are downsampled to the size of their view.
 */
public class FrescoConfigFactory {
    public static ImagePipelineConfig createImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
