/*
 * Takes the drawable's bitmap and paints it as a centered, cropped circle, with up to two solid
 * rings outside it. onDraw paints the rings from the outside in, shrinking the radius by the
 * thickness after each ring. It then fills the remaining circle with a BitmapShader, scaled so the
 * bitmap's short side spans that circle. super.onDraw is not called, so ImageView's own scaling
 * and padding play no part.
 */
package com.obronia.gjs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obronia.gjs.R;

/**
 * 圆形头像：图片居中裁成圆形，可带内外两圈边框（roundedimageview属性）
 */
public class RoundImageView extends ImageView {
    private int borderThickness;
    private int borderInsideColor;
    private int borderOutsideColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads attributes; a view built from code keeps thickness and both
     * colors at 0, so it draws no ring.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        borderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        borderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        // 先画外圈、内圈边框，图片画在剩下的圆里
        if (borderOutsideColor != 0 && borderThickness > 0) {
            // The paint is shared with the image pass, so the previous draw's shader must be
            // cleared or the ring would show the bitmap.
            paint.setShader(null);
            paint.setColor(borderOutsideColor);
            canvas.drawCircle(cx, cy, radius, paint);
            radius -= borderThickness;
        }
        if (borderInsideColor != 0 && borderThickness > 0) {
            paint.setShader(null);
            paint.setColor(borderInsideColor);
            canvas.drawCircle(cx, cy, radius, paint);
            radius -= borderThickness;
        }
        if (radius <= 0) {
            return;
        }
        // 按短边缩放铺满圆，多出的部分裁掉
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Example: a 200x100 bitmap and radius 32 give scale 0.64, so 128x64, moved 64 left and 32
        // up from the center; the sides are cut off.
        float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no positive size takes the view's size; this path renders a new bitmap
        // on every draw.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
