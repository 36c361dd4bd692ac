package com.xz.rrx.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that shows HTML: images are loaded from their src, sized through the ImageFixListener,
 * and links go to the OnURLClickListener (when it returns false the link opens in a browser).
 */
public class RichText extends TextView {

    private OnURLClickListener mOnURLClickListener;
    private ImageFixListener mImageFixListener;
    // Picasso keeps targets weakly, so they are held here while they load.
    private final List<Target> mTargets = new ArrayList<>();

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnURLClickListener(OnURLClickListener listener) {
        mOnURLClickListener = listener;
    }

    public void setImageFixListener(ImageFixListener listener) {
        mImageFixListener = listener;
    }

    public void setRichText(String html) {
        mTargets.clear();
        Spannable text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(source);
            }
        }, null));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = span.getURL();
                    if (mOnURLClickListener == null || !mOnURLClickListener.urlClicked(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);
    }

    private Drawable loadImage(final String source) {
        final ImageDrawable drawable = new ImageDrawable();
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ImageHolder holder = new ImageHolder(bitmap.getWidth(), bitmap.getHeight());
                if (mImageFixListener != null) {
                    mImageFixListener.onFix(holder);
                }
                drawable.bitmap = bitmap;
                drawable.scaleType = holder.getScaleType();
                drawable.setBounds(0, 0, holder.getWidth(), holder.getHeight());
                mTargets.remove(this);
                // Lays the text out again with the image's size.
                setText(getText());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        mTargets.add(target);
        Picasso.with(getContext()).load(source).into(target);
        return drawable;
    }

    /** Draws the loaded bitmap in its bounds: stretched, centre-cropped or fitted in the middle. */
    private static class ImageDrawable extends BitmapDrawable {
        Bitmap bitmap;
        int scaleType;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            Rect b = getBounds();
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            float scale;
            switch (scaleType) {
                case ImageHolder.CENTER_CROP:
                    scale = Math.max((float) b.width() / bw, (float) b.height() / bh);
                    float w = b.width() / scale, h = b.height() / scale;
                    Rect src = new Rect((int) ((bw - w) / 2), (int) ((bh - h) / 2), (int) ((bw + w) / 2), (int) ((bh + h) / 2));
                    canvas.drawBitmap(bitmap, src, b, paint);
                    break;
                case ImageHolder.FIT_CENTER:
                    scale = Math.min((float) b.width() / bw, (float) b.height() / bh);
                    float dx = (b.width() - bw * scale) / 2, dy = (b.height() - bh * scale) / 2;
                    canvas.drawBitmap(bitmap, null, new RectF(b.left + dx, b.top + dy, b.right - dx, b.bottom - dy), paint);
                    break;
                default:
                    canvas.drawBitmap(bitmap, null, b, paint);
            }
        }
    }

    public interface OnURLClickListener {
        /** Returns true when the click was handled. */
        boolean urlClicked(String url);
    }

    public interface ImageFixListener {
        /** Called with the loaded image's size; change the holder to change how it is shown. */
        void onFix(ImageHolder holder);
    }

    public static class ImageHolder {
        public static final int FIT_XY = 0;
        public static final int CENTER_CROP = 1;
        public static final int FIT_CENTER = 2;

        private int width, height, scaleType = FIT_XY;

        ImageHolder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getScaleType() {
            return scaleType;
        }

        public void setScaleType(int scaleType) {
            this.scaleType = scaleType;
        }
    }
}
