/*
 * A Glide bitmap transformation that center-crops the source to the target's aspect ratio, then
 * draws it either as a circle with a thin grey edge or as a rounded rectangle. transform crops
 * first, takes an ARGB_8888 bitmap of the cropped size from Glide's pool or allocates one, and
 * paints the cropped image into it through a BitmapShader. The type and radius chosen in the
 * constructor pick the shape and also form getId.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * eg: Glide.with(this).load(IMG_URL).transform(new GlideTransform(this,GlideTransform.ROUND,5)).into(new ImageView(this));
 * Glide.with(this).load(IMG_URL).transform(new GlideTransform(this)).into(new ImageView(this));
 */
public class GlideTransform extends BitmapTransformation {

    public static final int CIRCLE = 0;
    public static final int ROUND = 1;

    /**
     * Defaults to 0, which is CIRCLE, so the one-argument constructor gives a circle.
     */
    private int mType;
    /**
     * Corner radius passed through DeviceUtil.dip2px before drawing; only ROUND uses it, though it
     * is always part of getId.
     */
    private int mRadius = 5;

    private Context mContext;

    public GlideTransform(Context context) {
        super(context);
        mContext = context;
    }


    public GlideTransform(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
    }

    public GlideTransform(Context context, int type, int dp) {
        super(context);
        mContext = context;
        mType = type;
        this.mRadius = dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return onTransform(pool, toTransform, outWidth, outHeight);
    }

    private Bitmap onTransform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) return null;

        Bitmap shaderBitmap = getCropBitmap(toTransform, outWidth, outHeight);
        Bitmap resultBitmap = createResultBitmap(pool, shaderBitmap.getWidth(), shaderBitmap.getHeight());
        Bitmap temp = onDraw(shaderBitmap, resultBitmap);
        if (temp != null) {
            resultBitmap = temp;
        }
        return resultBitmap;
    }


    private Bitmap onDraw(Bitmap shaderBitmap, Bitmap resultBitmap) {
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        switch (mType) {
            case CIRCLE:
                // The radius is half the width, so the circle fits fully only when the crop is
                // square, which happens when outWidth equals outHeight.
                float radius = shaderBitmap.getWidth() / 2.f;
                Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ringPaint.setColor(Color.LTGRAY);
                // The light grey disc is drawn at full radius and the image one pixel smaller on
                // top of it, leaving a one-pixel grey ring.
                canvas.drawCircle(radius, radius, radius, ringPaint);
                canvas.drawCircle(radius, radius, radius - 1, paint);
                break;
            case ROUND:

                RectF rectF = new RectF(0f, 0f, shaderBitmap.getWidth(), shaderBitmap.getHeight());
                canvas.drawRoundRect(rectF, DeviceUtil.dip2px(mContext, mRadius), DeviceUtil.dip2px(mContext, mRadius), paint);
                break;

            default:
                // Any other type skips drawing and returns the cropped bitmap itself, leaving the
                // pooled bitmap unused.
                resultBitmap = shaderBitmap;
        }
        return resultBitmap;
    }

    private Bitmap createResultBitmap(BitmapPool pool, int width, int height) {
        // Reuses a pooled bitmap of the exact size when one is available; otherwise a fresh one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (null == result) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return result;
    }


    private Bitmap getCropBitmap(Bitmap bitmap, int outWidth, int outHeight) {
        int[] sizes = getCropSize(bitmap, outWidth, outHeight);
        int width = sizes[0];
        int height = sizes[1];
        int width_diff = bitmap.getWidth() - width;
        int height_diff = bitmap.getHeight() - height;
        // Centers the crop by splitting the excess in two; with an odd excess the extra pixel
        // falls on the right or bottom.
        int x = width_diff / 2;
        int y = height_diff / 2;
        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (cropBitmap == null) {
            return bitmap;
        }
        return cropBitmap;
    }

    private int[] getCropSize(Bitmap bitmap, int outWidth, int outHeight) {
        int[] sizes = new int[2];
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();
        double x_rate = outWidth * 1.0 / bitmap_width;
        double y_rate = outHeight * 1.0 / bitmap_height;
        // Keeps the full source width when the target is relatively wider, otherwise the full
        // height, and cuts the other side to the target ratio. A 400x200 source for a 100x100
        // target gives x_rate 0.25 and y_rate 0.5, so the else branch yields 200x200, cropped from
        // x 100.
        if (x_rate > y_rate) {
            sizes[0] = bitmap_width;
            sizes[1] = (int) (bitmap_width * outHeight * 1.0 / outWidth);
        } else {
            sizes[0] = (int) (bitmap_height * outWidth * 1.0 / outHeight);
            sizes[1] = bitmap_height;
        }
        return sizes;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so ROUND transforms with different radii are cached apart.
        return getClass().getName() + mType + "_" + mRadius;
    }
}
