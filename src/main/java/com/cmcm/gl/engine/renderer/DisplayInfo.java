/*
 * Holds the screen's physical short and long sides, the current view size with its halves, and
 * density ratios. The constructor reads density and display size, and the renderer calls
 * setViewSize when the surface size changes.
 */
package com.cmcm.gl.engine.renderer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * This class has some information on current Display
 */
public class DisplayInfo {
	protected int viewWidth;
	protected int viewHeight;
	protected int halfViewWidth;
	protected int halfViewHeight;
	/**
	 * These are static, so every instance shares them and the most recent constructor overwrites
	 * them. For density 3.0, halfDensity is 1.5, thirdDensity 1.0 and twoThirdsDensity 2.0.
	 */
	public static float density;
	public static float halfDensity;
	public static float thirdDensity;
	public static float twoThirdsDensity;
	protected int shortSide;
	protected int longSide;

	public DisplayInfo(Context myCtx) {
		density = myCtx.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		halfDensity = density / 2;
		thirdDensity = density / 3;
		twoThirdsDensity = density / 1.5f;

		readDisplayMetrics(myCtx);
	}

	/**
	 * Set the view's size. This method will automatically calculate half of the
	 * view size.
	 */
	public void setViewSize(int sizeWidth, int sizeHeight) {
		viewWidth = sizeWidth;
		viewHeight = sizeHeight;

		// Integer division rounds down: a width of 1081 gives 540.
		halfViewWidth = viewWidth / 2;
		halfViewHeight = viewHeight / 2;
	}

	// Read device's short side and long side length
	@SuppressLint("NewApi")
	public void readDisplayMetrics(Context myCtx) {
		Display current_display = ((WindowManager) myCtx
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		try {
			// From API 16 the real metrics are used; below that the raw size comes through
			// reflection. Either way the smaller side becomes shortSide, so 1920x1080 and
			// 1080x1920 both give 1080 and 1920.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				DisplayMetrics metrics = new DisplayMetrics();
				current_display.getRealMetrics(metrics);
				if (metrics.widthPixels < metrics.heightPixels) {
					shortSide = metrics.widthPixels;
					longSide = metrics.heightPixels;
				} else {
					shortSide = metrics.heightPixels;
					longSide = metrics.widthPixels;
				}
			} else {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				try {
					int width = (Integer) mGetRawW.invoke(current_display);
					int height = (Integer) mGetRawH.invoke(current_display);
					if (width < height) {
						shortSide = width;
						longSide = height;
					} else {
						shortSide = height;
						longSide = width;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// ignore.
		}
		// If both paths left a side at zero, falls back to getMetrics, taking height as the long
		// side and width as the short side without comparing them.
		if (shortSide == 0 || longSide == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			current_display.getMetrics(metrics);
			longSide = metrics.heightPixels;
			shortSide = metrics.widthPixels;
		}
	}

	public int getShortSide() {
		return shortSide;
	}

	public int getLongSide() {
		return longSide;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getHalfViewWidth() {
		return halfViewWidth;
	}

	public int getHalfViewHeight() {
		return halfViewHeight;
	}

	public float getDensity() {
		return density;
	}

	public float getThirdDensity() {
		return thirdDensity;
	}

}
