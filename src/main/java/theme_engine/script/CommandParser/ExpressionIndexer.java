/*
 * Rewrites variable references in command text from names to list positions, so "[width]" becomes
 * "[3]" when the command named width sits at index 3. resolveReferences first numbers every
 * command and maps names to commands. It then scans expression and argument commands, tokenizing
 * each string and replacing every bracketed token with its index form. The rewritten strings are
 * stored back into the commands in place.
 */
package theme_engine.script.CommandParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
均使用[x]索引代替自定义变量名
*/
public class ExpressionIndexer  {

    private static final ArrayList bracketTokens = new ArrayList(Arrays.asList("[", "]"));
    private static final ArrayList operatorTokens = new ArrayList(Arrays.asList("+", "-", "*", "/", "(", ")"));

     /**
     * 将表达式拆分为标记。
     *
     * @param arg 表达式字符串
     * @return 标记
     */

    private static ArrayList tokenize(String arg) {
        // Same splitting as the evaluator's tokenizer but without the leading-minus step, so a
        // bracketed name ends at its ']' and becomes one token such as "[width]".
        char[] argCharArray = arg.toCharArray();

        // Copy each character in the expression into an individual string character
        String[] argCharArrayAsString = new String[argCharArray.length];
        for (int i = 0; i < argCharArray.length; i++) argCharArrayAsString[i] = String.valueOf(argCharArray[i]);

        ArrayList tokens = new ArrayList();
        String token = ""; // Temporary token for tokens with more than one character

        for (int i = 0; i < argCharArrayAsString.length; i++) {
            if (operatorTokens.contains(argCharArrayAsString[i])) {
                if (token != "") tokens.add(token);

                // An operator has been found. Add the operator
                tokens.add(argCharArrayAsString[i]);
                token = "";
            }
            else if (bracketTokens.contains(argCharArrayAsString[i]) && bracketTokens.indexOf(argCharArrayAsString[i]) % 2 == 1) {
                // A closing bracket has been found. Join all of the characters for this grouping into one string
                token += argCharArrayAsString[i];
                tokens.add("" + token);
                token = "";
            }
            else {
                // Continue building the grouped string
                token += argCharArrayAsString[i];

                // Add the last character in the expression if not already classified
                if (i == argCharArrayAsString.length - 1) tokens.add(token);
            }
        }

        return tokens;
    }

   //替换参数里的[變量名] 成[xxx]
    //遍历所有指令，实现索引映射
    public static void resolveReferences(List list) {
        //遍历所有指令获取索引映射
        Map hashmap = new HashMap();
        // Every command gets its list position as index before any rewriting, so references to
        // commands later in the list resolve too; a repeated name maps to the last command
        // carrying it.
        for (int i = 0; i < list.size(); i++) {
            BaseCommand base = (BaseCommand)list.get(i);
            base.index = i;
            if (base.name != null && !base.name.isEmpty())
                hashmap.put(base.name, base);
        }

        for (int k1 = 0; k1 < list.size(); k1++) {  //将ExpCommand,ArgsCommand里面可能使用 [变量名]的 转换为[xx]的
              BaseCommand b1 = (BaseCommand)list.get(k1);
                    // Type 2 is read as an ExpCommand and types 3 and 5 as ArgsCommand; other
                    // types are left untouched.
                    if(b1.type == 2) { //ExpCommand
                        ExpCommand e = (ExpCommand)b1;
                        ArrayList governorTokens = tokenize(e.expression);
                        //遍历所有标记，将[变量名]替换为索引
                        for (int i = 0; i < governorTokens.size(); i++) {
                            String token = (String)governorTokens.get(i);
                            // A token starting with '[' is looked up by the text between its
                            // brackets. A name missing from the map leaves b null, and reading its
                            // index throws NullPointerException, so every bracketed name must
                            // belong to some command.
                            if (bracketTokens.contains(token.substring(0, 1))) {
                                BaseCommand b = (BaseCommand)hashmap.get(token.substring(1, token.length() - 1));
                                // String.replace changes every occurrence at once, so later copies
                                // of the same token find nothing left to replace.
                                e.expression = e.expression.replace(token, String.format(Locale.ENGLISH, "[%d]", new Object[] {
                                    Integer.valueOf(b.index)
                                }));
                            }
                        }
                }else if(b1.type == 5 || b1.type == 3) {//ArgsCommand
                    ArgsCommand argsCommand = (ArgsCommand)b1;
                       String arg[] = argsCommand.args;
                    if (arg == null || arg.length <= 0)continue;

                    for (int k = 0; k < arg.length; k++) {
                        String paramStr = arg[k];
                        ArrayList governorTokens = tokenize(paramStr);

                        //遍历所有标记，将[变量名]替换为索引
                        for (int i = 0; i < governorTokens.size(); i++) {
                            String token = (String)governorTokens.get(i);
                            if (bracketTokens.contains(token.substring(0, 1))) {
                                BaseCommand b = (BaseCommand)hashmap.get(token.substring(1, token.length() - 1));
                                paramStr = paramStr.replace(token, String.format(Locale.ENGLISH, "[%d]", new Object[] {
                                    Integer.valueOf(b.index)
                             }));
                         }
                        }
                        // Writes the rewritten argument back into the command's own array.
                        arg[k] = paramStr;
                     }
         }
        }
        hashmap.clear();
    }

}
