/*
 * Evaluates arithmetic over numbers and bracketed index tokens to a float. evaluate splits the
 * text into tokens and reorders them into postfix. It caches that postfix list in a static map
 * keyed by the text, then runs it on a stack. Bracketed tokens go to the FloatLookup passed to
 * evaluate. Every operand string is also offered to the ValueLookup from the constructor, and its
 * floatValue wins when it answers non-null.
 */
package theme_engine.script.CommandParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/*
解析表达式：
1.将表达式(eg:9-4-7，[3]*[5]/5，-[3])拆分为标记[3] [5]，并转换为后缀表达式
2.计算后缀表达式，得到浮点数。
*/
public final class ExpressionEvaluator  {
    public ExpressionEvaluator() {
    }
    private static final ArrayList  operators = new ArrayList(Arrays.asList(new String[] {  "+", "-", "*", "/", "(", ")" }));
    private static final ArrayList brackets = new ArrayList(Arrays.asList(new String[] { "[", "]" }));
    private FloatLookup floatResolver;
    private ValueLookup valueResolver;
    private static Map cache = new HashMap();
    public ExpressionEvaluator(ValueLookup valueresolver) {
        this.valueResolver = valueresolver;
    }

    /**
     * Splits on operators and closes a token at each ']': "[3]*[5]/5" gives [3], *, [5], /, 5. A
     * leading '-' gets a 0 prepended, so "-[3]" becomes 0 - [3]. The string must be non-empty,
     * since charAt(0) runs first.
     */
    private static ArrayList tokenize(String str) {
        char ac[] = str.toCharArray();
        if(str.charAt(0) == '-') {
             str = "0" + str;
             ac = str.toCharArray();
        }
        String as[] = new String[ac.length];
        int i = ac.length;
        int j = 0;
        for(; j < i; j++)
          as[j] = String.valueOf(ac[j]);

        ArrayList arraylist = new ArrayList();
        String s = "";
        int k = as.length;
        int l = 0;
        do {
            if(l>= k)
                break;

            if(operators.contains(as[l])) {
                if(s != "")
                    arraylist.add(s);
                arraylist.add(as[l]);
                s = "";
            } else if(brackets.contains(as[l]) && brackets.indexOf(as[l]) % 2 == 1) {
                s = s + as[l];
                arraylist.add("" + s);
                s = "";
            } else {
                s = s + as[l];
                if(l == as.length - 1)
                    arraylist.add(s);
            }
            l++;
        } while(true);
        return arraylist;
    }
    //将常规表达式转换为后缀表达式
    private static ArrayList toPostfix(ArrayList arraylist) {
        OperandStack operandstack = new OperandStack();
        ArrayList arraylist1 = new ArrayList();
        int i = arraylist.size();
        int j = 0;
        do {
            if(j >= i)
                break;

            String s = (String)arraylist.get(j);
            if(!operators.contains(s)) {
                arraylist1.add(s);
            } else if(!s.equals("(") && !operandstack.isEmpty()) {
                if(!s.equals(")")) {
                    while(shouldPopOperator((String)operandstack.peek(), s)) {
                        arraylist1.add(operandstack.pop());
                        if(operandstack.isEmpty())
                            break;
                    }
                    operandstack.push(s);
                } else {
                     while(!((String)operandstack.peek()).equals("(")) {
                         arraylist1.add(operandstack.pop());
                    }
                    operandstack.pop();
                }
            } else {
               operandstack.push(s);
            }
            j++;
        } while(true);

        while(!operandstack.isEmpty()) {
            arraylist1.add(operandstack.pop());
        }
        return arraylist1;
    }

    /**
     * True when the stacked operator s binds at least as tightly as incoming s1. * and / on top
     * always pop, + and - pop only for + or -, and '(' never does, which keeps equal levels
     * left-associative.
     */
    private static boolean shouldPopOperator(String s, String s1) {
        return (s.equals("*") || s.equals("/")) && !s1.equals("*") && !s1.equals("/") || (s.equals("+") || s.equals("-")) && !s1.equals("*") && !s1.equals("/") || (s.equals("*") || s.equals("/")) && (s1.equals("*") || s1.equals("/")) || (s.equals("+") || s.equals("-")) && (s1.equals("+") || s1.equals("-"));
    }
    //计算后缀数组表达式,返回float值
    private float evaluatePostfix(ArrayList arraylist)
    {
        OperandStack operandstack = new OperandStack();
        int j;
        int i = arraylist.size();  //9-4-7 : 9 4 - 7 -
        j = 0;

        do {
            if (j >= i)
                break;
            String s = (String) arraylist.get(j);

            // Operands pass through resolveOperand and then the ValueLookup; a null answer means
            // the text must itself parse as a number, else NumberFormatException.
            if (!operators.contains(s)) {
                String s1 = resolveOperand(s);  //eg:3
                CommandValue commandvalue = valueResolver.lookupValue(s1); //根据s1查找变量值
                if (commandvalue == null)
                    operandstack.push(String.valueOf(Double.valueOf(s1).doubleValue()));
                else
                    operandstack.push(String.valueOf((double) commandvalue.floatValue));
            } else {
                //合并运算表达式
                String s3 = (String) operandstack.pop();
                // s3, popped first, is the right operand and s2 the left, so 9 4 - gives 9 - 4 = 5
                // rather than -5.
                String s2 = (String) operandstack.pop();

                String s5 = resolveOperand(s3);
                String s4 = resolveOperand(s2);
                CommandValue commandvalue1 = valueResolver.lookupValue(s5);
                CommandValue commandvalue2 = valueResolver.lookupValue(s4);
                float f3=0.0f,f2=0.0f;
                if (commandvalue1 != null) {
                    f3 = commandvalue1.floatValue;
                }else {
                    f3 = Float.valueOf(s5);
                }

                if (commandvalue2 != null) {
                    f2 = commandvalue2.floatValue;
                }else {
                    f2 = Float.valueOf(s4);
                }
                // Computes f2 op f3; division by zero follows float rules, giving Infinity or NaN
                // rather than an exception.
                String s6 = String.valueOf(!s.equals("+") ? !s.equals("-") ? !s.equals("*") ? !s.equals("/") ? 0.0D : (double) (f2 / f3) : (double) (f2 * f3) : (double) (f2 - f3) : (double) (f2 + f3));
                // Intermediate results sit on the stack as decimal strings, so they pass through
                // resolveOperand and the ValueLookup again when popped.
                operandstack.push(s6);
            }
            j++;
        } while (true);

        return Float.valueOf((String) operandstack.pop());
    }
//[x] 形式的标记通过 floatResolver 取得float值
    private String resolveOperand(String s) {
        return s.charAt(0) != '[' ? s : "" + floatResolver.lookupFloat(s);
    }
//计算表达式的值
    public float evaluate(String s, FloatLookup floatlookup)
    {
         // floatResolver must be set before evaluatePostfix runs, because resolveOperand reads it
         // for every bracketed operand.
         floatResolver = floatlookup;
        ArrayList arraylist = (ArrayList) cache.get(s); //后缀数组 eg:[3],[5]*,
        if (arraylist == null) {
            arraylist = tokenize(s);//数组表达式  eg:[3]*[5]
            arraylist = toPostfix(arraylist);//转换为后缀表达式
            cache.put(s, arraylist);
        }
    return evaluatePostfix(arraylist); //计算后缀数组表达式
    }
}
