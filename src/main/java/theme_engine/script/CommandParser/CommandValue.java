/*
 * Holds one typed value of a script command, with the int type code saying which field carries it.
 * Each constructor sets that code together with its matching field. The (String, String)
 * constructor routes through parseValue, which maps a type name and its text to a field, including
 * sized array forms such as "float[3]". typeToString maps a code back to its name, and clone
 * copies the whole holder.
 */
package theme_engine.script.CommandParser;

import android.graphics.Color;
import android.text.TextUtils;

//按类型存储脚本命令中的变量值
public class CommandValue implements Cloneable {
    public boolean booleanValue;
    public float floatArray[];
    public float floatValue;
    public int intArray[];
    public long longValue;
    public Object objectValue;
    public String stringValue;
    /**
     * One of the TYPE_ codes; readers must check it first, because fields belonging to other types
     * keep their Java defaults (0, false, null).
     */
    public int type;

    public CommandValue(float f) {
       this.type = TYPE_FLOAT;//0
       this.floatValue = f;
    }

    /**
     * The int is widened to float, so magnitudes above 2^24 can lose precision, e.g. 16777217 is
     * stored as 16777216.
     */
    public CommandValue(int i) {
        this.type = TYPE_INT;//2
        this.floatValue = i;
    }

    /**
     * Takes the type code unchecked and stores the payload only in objectValue, whatever that code
     * is.
     */
    public CommandValue(int value, Object other) {
        this.type = value;
        this.objectValue = other;
    }

    public CommandValue(long f) {
        this.type = TYPE_LONG;//8
        this.longValue = f;
    }

    public CommandValue(String value) {
        this.type = TYPE_STRING;//4
        this.stringValue = value;
    }

    public CommandValue(String type, String data) {
        parseValue(type, data);
    }

    public CommandValue(boolean value) {
        this.type = TYPE_BOOLEAN;//1
        this.booleanValue = value;
    }

    public CommandValue(float[] value) {
        this.type = TYPE_FLOAT_ARRAY;//5
        this.floatArray = value;
    }

    public CommandValue(int[] value) {
        this.type = TYPE_INT_ARRAY;//6
        this.intArray = value;
    }

    public static final int TYPE_FLOAT = 0;
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_INT = 2; //整形同样存放于 floatValue

    public static final int TYPE_OBJECT = 3;//自定义对象
    public static final int TYPE_STRING = 4; //字符型变量

    public static final int TYPE_FLOAT_ARRAY = 5; //浮点数组
    public static final int TYPE_INT_ARRAY = 6;  //整形数组
    public static final int TYPE_REF = 7;  //引用
    public static final int TYPE_LONG = 8; //长整形

    public static final String TYPE_NAME_FLOAT = "float"; //0
    public static final String TYPE_NAME_BOOLEAN = "boolean";
    public static final String TYPE_NAME_INT = "int";
    public static final String TYPE_NAME_OBJECT = "object";
    public static final String TYPE_NAME_STRING = "string";
    public static final String TYPE_NAME_FLOAT_ARRAY = "float[]";
    public static final String TYPE_NAME_INT_ARRAY = "int[]";
    public static final String TYPE_NAME_REF = "ref";
    public static final String TYPE_NAME_LONG = "long";

    /**
     * Maps a TYPE_ code to its TYPE_NAME_ string; any code outside 0 to 8 throws RuntimeException.
     */
    public static String typeToString(int value)
    {
        switch(value) {
            case TYPE_FLOAT://0
                return TYPE_NAME_FLOAT;

            case TYPE_BOOLEAN: //1
                return TYPE_NAME_BOOLEAN;

            case TYPE_INT: //2
                return TYPE_NAME_INT;

            case TYPE_OBJECT: //3
                return TYPE_NAME_OBJECT;

            case TYPE_STRING: //4
                return TYPE_NAME_STRING;

            case TYPE_FLOAT_ARRAY: //5
                return TYPE_NAME_FLOAT_ARRAY;

            case TYPE_INT_ARRAY: //6
                return TYPE_NAME_INT_ARRAY;

            case TYPE_REF: //7
                return TYPE_NAME_REF;

            case TYPE_LONG: //8
                return TYPE_NAME_LONG;

            default:
                throw new RuntimeException("TypetoString fail!");
        }
    }

    /**
     * Matches the type name exactly and case-sensitively against each scalar name. Float and long
     * text that fails to parse throws NumberFormatException, while Boolean.parseBoolean yields
     * false for anything but "true" in any case. "ref" stores its text like "string" but is tagged
     * TYPE_REF. A name matching none and lacking "[" sets nothing, so type stays 0 and reads as
     * TYPE_FLOAT; "object" takes that path too.
     */
    private void parseValue(String str, String str1) {
        if (str.equals(TYPE_NAME_FLOAT)) {
            type = TYPE_FLOAT;//0
            floatValue = Float.parseFloat(str1);
            return;
        }
        if (str.equals(TYPE_NAME_BOOLEAN)) {
            type = TYPE_BOOLEAN;//1
            booleanValue = Boolean.parseBoolean(str1);
            return;
        }

        if (str.equals(TYPE_NAME_INT)) {
            type = TYPE_INT; //2
            floatValue = Float.parseFloat(str1);
            return;
        }

        if (str.equals(TYPE_NAME_STRING)) {
            type = TYPE_STRING; //4
            stringValue = str1;
            return;
        }

        if (str.equals(TYPE_NAME_REF)) {
            type = TYPE_REF; //7
            stringValue = str1;
            return;
        }

        if (str.equals(TYPE_NAME_LONG)) {
            type = TYPE_LONG; //8
            longValue = Long.parseLong(str1);
            return;
        }

        int i;
        int j;
        String s;
        String as[];
        // Array names may carry a size: for "int[4]" the digits between the brackets give k = 4
        // and removing them leaves "int[]"; for "float[]" k stays 0.
        if (str.contains("[")) {
            i = str.indexOf("[");
            j = str.indexOf("]");
            String s1 = "";
            if (i + 1 != j)
                s1 = str.substring(i + 1, j);
            s = str.replace(s1, "");
            int k = 0;
            if (s1 != null && !s1.equals(""))
                k = Integer.parseInt(s1);  //十进制的字符串表示形式转换为整数值
            if (s.equals(TYPE_NAME_FLOAT_ARRAY)) {
                type = TYPE_FLOAT_ARRAY;  //5

                // Empty data gives a zero-filled array of the declared size k, or an empty array
                // when no size was given.
                if (TextUtils.isEmpty(str1)) {
                    floatArray = new float[k];
                    return;
                }

                as = str1.split(",");
                int l;
                // A declared size wins over the element count, so "float[4]" with "1,2" yields {1,
                // 2, 0, 0}.
                if (k > 0)
                    l = k;
                else
                    l = as.length;
                floatArray = new float[l];
                int i1 = 0;
                do {
                    if (i1 >= as.length)
                        break;
                    floatArray[i1] = Float.parseFloat(as[i1]);
                    i1++;
                } while (true);
                return;
            }else if (!s.equals(TYPE_NAME_INT_ARRAY)) {
                return;
            }
            type = TYPE_INT_ARRAY;  //6
            // Same empty-data rule as the float case.
            if (TextUtils.isEmpty(str1)) {
                intArray = new int[k];
                return;
            }
            as = str1.split(",");
            // The int array is always sized by the element count, so a declared size only matters
            // when the data is empty.
            intArray = new int[as.length];
            if (k <= 0) {
                int length = as.length;
            }
            int j1 = 0;
            do {
                if (j1 >= as.length)
                    break;

                // Elements starting with 0x are read as colors: "0xFF0000" becomes "#FF0000" for
                // Color.parseColor, giving opaque red as an ARGB int; other elements are parsed as
                // decimal.
                if (as[j1].startsWith("0x")) {
                    String s3 = as[j1].replace("0x", "#");
                    intArray[j1] = Color.parseColor(s3);
                } else {
                    intArray[j1] = Integer.parseInt(as[j1]);
                }
                j1++;
            } while (true);
         return;
      }//contains
    }

    /**
     * Object.clone copies fields one by one, so the copy shares floatArray, intArray and
     * objectValue with this instance; on an exception it prints the trace and returns null.
     */
    @Override
    public Object clone() {
        CommandValue commandvalue;
        try {
            commandvalue = (CommandValue) super.clone();
        } catch (Exception exception) {
            exception.printStackTrace();
            commandvalue = null;
        }
        return commandvalue;
    }
}
