/*
 * Thin Glide wrappers: each call starts a load scoped to the given context and delivers the image
 * into the ImageView. The shaped variant puts a GlideTransform, built from the type and radius, in
 * between.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class GlideUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * type 为 GlideTransform.CIRCLE 或 GlideTransform.ROUND，dp 为圆角半径
     */
    public static void loadImageShape(Context context, String url, ImageView imageView, int type, int dp) {
        Glide.with(context).load(url).transform(new GlideTransform(context, type, dp)).into(imageView);
    }
}
