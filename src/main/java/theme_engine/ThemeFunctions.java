/*
 * Script-callable helpers registered under "ThemeCommonUtils"; invoke picks one by the function
 * name and wraps its result in a CommandValue. Only four names are dispatched, so the
 * getCurrent... helpers are reachable from Java only.
 */
package theme_engine;

import java.util.Calendar;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class ThemeFunctions implements ScriptFunction {

    //==============================================================================================
    // Common Functions
    //==============================================================================================

    private static final String FUNC_GET_FLOAT_FROM_ARRAY = "getFloatFromArray";
    private static final String FUNC_CONVERSION_COORDINATES = "conversionCoordinatesSG";
    private static final String FUNC_GET_TIME_STRING = "getTimeString";
    private static final String FUNC_GET_TIME_ARRAY = "getTimeArray";

    public static float getFloatFromArray(float[] arrayParams, int indexPoint) {
        float floatParamResult = 0.0f;
        // An out-of-range index yields 0.0f instead of an exception: with a length-3 array, index
        // 3 or -1 both return 0.0f.
        if (indexPoint >= 0 && indexPoint < arrayParams.length) {
            return arrayParams[indexPoint];
        } else {
            return floatParamResult;
        }
    }

    public static String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.YEAR);
    }

    public static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so January gives "0" and December "11".
        return "" + calendar.get(Calendar.MONTH);
    }

    public static String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour value, 0 to 23.
        return "" + calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String getCurrentMinute() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.MINUTE);
    }

    public static String getCurrentSecond() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.SECOND);
    }

    public static String getTimeString() {
        Calendar calendar = Calendar.getInstance();
        int iHH = calendar.get(Calendar.HOUR_OF_DAY);
        int iMM = calendar.get(Calendar.MINUTE);
        int iss = calendar.get(Calendar.SECOND);
        // Parts are not zero-padded and seconds follow a space, so 09:05:07 becomes "9:5 7".
        return iHH + ":" + iMM + " " + iss;
    }

    /**
     * Splits the current time into digits; the leading hour digit is left out when it is zero.
     */
    public static int[] getTimeArray() {
        Calendar calendar = Calendar.getInstance();
        int iHH = calendar.get(Calendar.HOUR_OF_DAY);
        int i_H = iHH / 10;
        int i_h = iHH - i_H * 10;

        int[] results;
        int i = 0;
        // At 14:05:09 i_H is 1 and the six-slot result is [1,4,0,5,0,9]; at 09:05:09 i_H is 0, so
        // the five-slot result is [9,0,5,0,9].
        if (i_H > 0) {
            results = new int[6];
            results[i] = i_H;
            i++;
        } else {
            results = new int[5];
        }
        results[i] = i_h;
        i++;
        int iMM = calendar.get(Calendar.MINUTE);
        int i_M = iMM / 10;
        int i_m = iMM - i_M * 10;
        results[i] = i_M;
        i++;
        results[i] = i_m;
        i++;
        int iss = calendar.get(Calendar.SECOND);
        int i_s = iss / 10;
        int i_r = iss - i_s * 10;
        results[i] = i_s;
        i++;
        results[i] = i_r;
        i++;
        return results;
    }

    @Override
    public CommandValue invoke(String name, CommandValue... args) {
        if (FUNC_GET_FLOAT_FROM_ARRAY.equals(name)) {
            // Needs at least two arguments; the float index is truncated toward zero, so 2.9
            // selects index 2.
            int index = (int) args[1].floatValue;
            return new CommandValue(getFloatFromArray(args[0].floatArray, index));
        } else if (FUNC_CONVERSION_COORDINATES.equals(name)) {
            // Passes both float arguments straight to BitmapResourceLoader.toWorld and wraps what
            // it returns.
            return new CommandValue(BitmapResourceLoader.toWorld(args[0].floatValue, args[1].floatValue));
        } else if (FUNC_GET_TIME_STRING.equals(name)) {
            return new CommandValue(getTimeString());
        } else if (FUNC_GET_TIME_ARRAY.equals(name)) {
            return new CommandValue(getTimeArray());
        }


        // Any other name returns null, so callers must handle a missing result.
        return null;
    }
}
