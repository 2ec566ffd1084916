/*
 * Loads images through the shared ImageLoader from ImageCacheManager and can also pin a local
 * bitmap that is reapplied after each layout. setLocalImageBitmap stores the bitmap and requests a
 * layout, and onLayout then sets it on the view. A later setImageUrl clears that state so the
 * network image is shown instead.
 */
package com.telbenex.image.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class CacheImageView extends NetworkImageView {

    private Bitmap localBitmap;
    /**
     * Set true only by a non-null bitmap in setLocalImageBitmap and cleared only by setImageUrl;
     * while it is true, every layout pass shows localBitmap again.
     */
    private boolean hasLocalBitmap;

    protected Rect bounds = null;
    protected Paint paint = null;

    public CacheImageView(Context context) {
        this(context, null);

    }

    public CacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void prepareActivity(Activity activity) {

    }

    public void reset() {
    }

    /**
     * loading image from url.
     *
     * @param url resource address
     */
    public void loadImage(String url, int width, Boolean forceLoad) {
        // The width and forceLoad arguments are not used; only the url reaches the view.
        setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
    }

    /**
     * loading image from url.
     *
     * @param url       resource address
     * @param listener  image callback listener
     */
    public void loadImageWithListener(String url, int width, boolean forceLoad, ImageLoader.ImageListener listener) {
        // The listener gets its own request through the shared loader, and then the view issues
        // its own request for the same url.
        ImageCacheManager.getInstance().getImageLoader().get(url, listener);
        loadImage(url, width, forceLoad);
    }

    public void onRelease() {
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Clearing the flag before loading stops onLayout from replacing the newly requested image
        // with an older local bitmap.
        hasLocalBitmap = false;
        super.setImageUrl(url, imageLoader);

    }

    /**
     * Loads the image from the url; the flag and the bitmap are not used.
     */
    public void loadWithBitmap(String url, Boolean showAnimation, Bitmap animation) {
        setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
    }

    public void onStart() {
    }

    public void onStop() {
    }

    protected boolean shouldDrawBitmap(Canvas canvas, Bitmap bitmap) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasLocalBitmap) {
            setImageBitmap(localBitmap);
        }
    }

    public void setLocalImageBitmap(Bitmap localImageBitmap) {
        // A null argument does not clear the flag; if it was already true, the next layout calls
        // setImageBitmap with null.
        if (localImageBitmap != null) {
            hasLocalBitmap = true;
        }
        this.localBitmap = localImageBitmap;
        requestLayout();
    }

    public boolean getNeedReload() {
        return false;
    }

}
