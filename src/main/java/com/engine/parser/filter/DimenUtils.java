/*
 * Converts between dp, sp and pixels and works out screen sizes and design scale factors, all
 * through static state. init stores the application context and its DisplayMetrics, which the unit
 * conversions, getDensity and the width and height scales read; before init most getters return 0.
 * Screen size is resolved once, on the first getScreenWidth or getScreenHeight call. initMinSize
 * takes the metrics size as a floor, then updateScreenSize tries the real display size by
 * reflection, falling back to getRealSize and then to the floor. Both sizes are stored in portrait
 * order, swapped when the device is in landscape.
 */
package com.engine.parser.filter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DimenUtils {
	public final static String TAG = "DimenUtils";
	/**
	 * display specification with density value.
	 */
	public static final int DENSITY_LDPI = 120;
	public static final int DENSITY_MDPI = 160;
	public static final int DENSITY_HDPI = 240;
	public static final int DENSITY_XHDPI = 320;

	public static final float DESIGN_WIDTH = 720f;
	public static final float DESIGN_HEIGHT = 1280f;
	public static final float BASE_SCALE = 2.0f;

	/**
	 * getWidthScale and getHeightScale fill these on first use and never recompute them, so they
	 * reflect the metrics present at that first call.
	 */
	public static Float widthScale;
	public static Float heightScale;

	static private Context appContext;
	static private DisplayMetrics metrics;

	private final static int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
	private final static int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
	/**
	 * These codes are handled only by applyUnit; they are kept distinct from the DIP and SP codes
	 * so one switch serves every unit.
	 */
	private final static int UNIT_PX_TO_DIP = 6;
	private final static int UNIT_PX_TO_SP = 7;
	private final static int UNIT_HEIGHT_SCALED = 8;
	private final static int UNIT_HEIGHT_RAW = 9;
	private final static int UNIT_WIDTH_SCALED = 10;
	/**
	 * The 480x800 defaults stand until initMinSize or updateScreenSize replaces them.
	 */
	private static int minWidth = 480;
	private static int minHeight = 800;
	private static int screenWidth = 480;
	private static int screenHeight = 800;
	private static boolean initialized = false;


	/**
	 * Any unit not listed yields 0. The height- and width-scaled units multiply the value by the
	 * design scale first and then convert it as dp.
	 */
	private static float applyUnit(int unit, float value, DisplayMetrics metrics) {
		float returnValue = 0;
		switch (unit) {
		case UNIT_DIP:
			returnValue = TypedValue.applyDimension(UNIT_DIP, value, metrics);
			break;
		case UNIT_SP:
			returnValue = TypedValue.applyDimension(UNIT_SP, value, metrics);
			break;
		case UNIT_PX_TO_DIP:
			returnValue = value / metrics.density;
			break;
		case UNIT_PX_TO_SP:
			returnValue = value / metrics.scaledDensity;
			break;
		case UNIT_HEIGHT_SCALED:
			returnValue = TypedValue.applyDimension(UNIT_DIP, getHeightScale() * value, metrics);
			break;
		case UNIT_HEIGHT_RAW:
			returnValue = getHeightScale() * value;
			break;
		case UNIT_WIDTH_SCALED:
			returnValue = TypedValue.applyDimension(UNIT_DIP, getWidthScale() * value, metrics);
			break;
		default:
			break;
		}
		return returnValue;
	}

	/**
	 * based on the current density.
	 * @param value dp value
	 * @return the pixel value.
	 */
	public static int dpToPx(float value) {
		// The cast truncates toward zero: 10 dp at density 2.75 is 27.5 px, returned as 27.
		return (int) applyUnit(UNIT_DIP, value, metrics);
	}

	public static float  getUnitScale(){
		// This is the width scale times the density: for a 1080-pixel-wide display at density 3
		// the width scale is 1.0, so the result is 3.0.
		return getWidthScale() * getDensity();
	}

	/**
	 * Looks the method up on Display by reflection, optionally with one parameter type; any
	 * failure is swallowed and the result is null.
	 */
	private static Object invokeDisplayMethod(Object dis, String methodName, Class cls,
											  Object[] parameters) {
		Object result = null;
		try {
			Class<?> displayClass = Class.forName("android.view.Display");
			Method method;
			if(cls!=null) {
				method = displayClass.getDeclaredMethod(methodName, cls);
			}else{
				method = displayClass.getDeclaredMethod(methodName);
			}
			method.setAccessible(true);
			result = method.invoke(dis, parameters);
		} catch (Exception e) {
		}
		return result;
	}

	public static void init(Context ctx) {
		appContext = ctx;
		// Must run before the conversions and scales, which all read these metrics.
		metrics = appContext.getResources().getDisplayMetrics();
	}

	private static void updateScreenSize(Context ctx, Resources res) {
		try {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display dis = wm.getDefaultDisplay();
			// getRealMetrics fills dm in place, so its return value is ignored. If the reflective
			// call fails, dm keeps zero sizes and the final max falls back to the floor.
			if(android.os.Build.VERSION.SDK_INT > 16){
				DisplayMetrics dm = new DisplayMetrics();
				invokeDisplayMethod(dis, "getRealMetrics", DisplayMetrics.class, new Object[]{ dm });
				if(res!=null && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					screenWidth = dm.heightPixels;
					screenHeight = dm.widthPixels;
				} else {
					screenWidth = dm.widthPixels;
					screenHeight = dm.heightPixels;
				}
			}else {
				// A null result from the reflective call fails on unboxing and drops into the
				// fallback below.
				int tmpHeight = (Integer)invokeDisplayMethod(dis, "getRawHeight", null, null);
				int tmpWidth = (Integer)invokeDisplayMethod(dis, "getRawWidth", null, null);

				if(res!=null && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					screenWidth = tmpHeight;
					screenHeight = tmpWidth;
				} else {
					screenWidth = tmpWidth;
					screenHeight = tmpHeight;
				}
			}
		} catch (Exception e1) {
			try {

				//normal way to fetch it.
				WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				Display dis = wm.getDefaultDisplay();
				Point p = new Point();
				// Below level 17, p stays at (0, 0), so the clamp at the end leaves the floor
				// values.
				if (android.os.Build.VERSION.SDK_INT >= 17) {
					dis.getRealSize(p);
				}

				if(res!=null && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					screenWidth = p.y;
					screenHeight = p.x;
				} else {
					screenWidth = p.x;
					screenHeight = p.y;
				}
			}catch (Exception e2) {
				screenWidth = minWidth;
				screenHeight = minHeight;
			}
		}

		// Clamps so the result never falls below the metrics-based floor set by initMinSize.
		screenWidth = Math.max(screenWidth, minWidth);
		screenHeight = Math.max(screenHeight, minHeight);
		
	}

	/**
	 *
	 * @return the density value defined in the system.
     */
	public static float getDensity() {
		return metrics == null ? 0 : metrics.density;
	}

	/**
	 * based on the current density.
	 * @param spvalue the specified sp value.
	 * @return the pixel value.
     */
	public static int spToPx(float spvalue) {
		return (int) applyUnit(UNIT_SP, spvalue, metrics);
	}

	public static int getScreenWidth(Context ctx) {
		// Sizing runs only once; later calls return the stored value even if the orientation has
		// changed.
		if (!initialized) {
			initMinSize(ctx.getApplicationContext());
			initialized = true;
		}
		
		return screenWidth;
	}
   
	public static float getWidthScale() {
		if (widthScale == null) {
			float widthDPI = getMetricsWidth() * BASE_SCALE;
			// For example, 1080 px wide at density 3 gives 1080 × 2 / (720 × 3) = 1.0.
			widthScale = widthDPI / (DESIGN_WIDTH * getDensity());
		}
         
		return widthScale;
	}

	/**
	 * base on the current density
	 */
	public static int pxToDp(float pxValue) {
		return (int) applyUnit(UNIT_PX_TO_DIP, pxValue, metrics);
	}

	public static int getScreenHeight(Context ctx) {
		if (!initialized) {
			initMinSize(ctx.getApplicationContext());
			initialized = true;
		}
		
		return screenHeight;
	}
   
	/**
	 *@category 获取设备对角线的英文长度
	 *@return 对角线长度(英寸)
	 */
	public static double getScreenDiagonal() {
		if(metrics == null) {
			return 0;
		}
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int densityDpi = metrics.densityDpi;
		double x = Math.pow(width, 2);
		double y = Math.pow(height, 2);
		double diagonalPixels = Math.sqrt(x + y);
		// For example, 1080 × 1920 at 480 dpi gives sqrt(1080² + 1920²) ≈ 2202.9 px, and 2202.9 /
		// 480 ≈ 4.59 inches.
		double screenSize = diagonalPixels / densityDpi;
		return screenSize;
	}


	/**
	 * base on the current density
     */
	public static int pxToSp(float px) {
		return (int) applyUnit(UNIT_PX_TO_SP, px, metrics);
	}
	

	/**
	 * Uses the current metrics, swapped in landscape, as the floor for the real screen size, then
	 * resolves that size.
	 */
	private static void initMinSize(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = getDisplayMetrics2();
		if (res != null && dm != null) {
			if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				minWidth = dm.heightPixels;
				minHeight = dm.widthPixels;
			} else {
				minWidth = dm.widthPixels;
				minHeight = dm.heightPixels;
			}
		}
		
		DimenUtils.updateScreenSize(context, res);
	}


	//just the density applied to the metric.
	public static int getDisplayWidth() {
		return metrics == null ? 0 : metrics.widthPixels;
	}

	//just the density applied to the metric.
	public static int getDisplayHeight() {
		return metrics == null ? 0 : metrics.heightPixels;
	}
   
	public static float getHeightScale() {
		if (heightScale == null) {
			float heightDPI = getMetricsHeight() * BASE_SCALE;
			// For example, 1920 px high at density 3 gives 1920 × 2 / (1280 × 3) = 1.0.
			heightScale = heightDPI / (DESIGN_HEIGHT * getDensity());
		}
         
		return heightScale;
	}
   
	public static int getMetricsWidth() {
		return metrics == null ? 0 : metrics.widthPixels;
	}
	public static int getMetricsHeight() {
		return metrics == null ? 0 : metrics.heightPixels;
	}

    public static DisplayMetrics getDisplayMetrics2() {
        // Returns the cached metrics or loads them from the stored context; the result is null
        // when init has not supplied a context.
        if (metrics != null) {
            return metrics;
        }
        if (appContext == null) {
            return null;
        }
        Resources res = appContext.getResources();
        if (res == null) {
            return null;
        }
        metrics = res.getDisplayMetrics();
        return metrics;
    }

	public static Context getAppContext() {
		return appContext;
	}

	public static int getScreenWidth() {
		return getScreenWidth(appContext);
	}

	public static int getScreenHeight() {
		return getScreenHeight(appContext);
	}

	/** width of the base emit area (the display) */
	public static int getWidth() {
		return getDisplayWidth();
	}

	/** height of the base emit area (the display) */
	public static int getHeight() {
		return getDisplayHeight();
	}
}
