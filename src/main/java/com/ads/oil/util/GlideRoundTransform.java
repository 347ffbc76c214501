/*
 * A Glide bitmap transformation that redraws the source onto a bitmap of the same size through a
 * BitmapShader, so only the rounded rectangle is painted and the corners stay transparent. The
 * constructor converts the radius from dp to pixels and decodes the watermark once. getId puts the
 * radius and both flags into Glide's cache key, so transforms that differ in those get separate
 * cache entries.
 */
package com.ads.oil.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide图片圆角和水印
 * Rounds the picture's corners by radius dp (a circle when isCircle) and, when isWaterMark, draws
 * the watermark picture over its bottom right quarter.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float mRadius;
    private Bitmap mWaterMark;
    private boolean isCircle;
    private boolean isWaterMark;

    public GlideRoundTransform(Context context, int radius, @DrawableRes int waterMarkRes, boolean isCircle, boolean isWaterMark) {
        super(context);
        // density converts dp to pixels: a radius of 8 on a density-2.0 screen gives 16 px.
        this.mRadius = context.getResources().getDisplayMetrics().density * radius;
        // decodeResource gives null for a resource it cannot decode. transform checks for that and
        // then skips the watermark.
        this.mWaterMark = BitmapFactory.decodeResource(context.getResources(), waterMarkRes);
        this.isCircle = isCircle;
        this.isWaterMark = isWaterMark;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same size is reused when one is available. outWidth and outHeight
        // are ignored, so the output keeps the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a circle, the radius is half the shorter side: 200 x 120 gives 60. That turns the
        // short sides into semicircles, so a non-square source becomes a pill shape rather than a
        // circle.
        float radius = isCircle ? Math.min(width, height) / 2f : mRadius;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (isWaterMark && mWaterMark != null) {
            // The watermark is scaled into a square whose side is a quarter of the shorter side:
            // 200 x 120 gives a 30 px square from (170, 90) to (200, 120).
            int size = Math.min(width, height) / 4;
            canvas.drawBitmap(mWaterMark, null, new Rect(width - size, height - size, width, height), null);
        }
        return result;
    }

    @Override
    public String getId() {
        return "GlideRoundTransform" + mRadius + isCircle + isWaterMark;
    }
}
