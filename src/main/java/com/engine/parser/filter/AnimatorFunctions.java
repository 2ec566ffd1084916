/*
 * Collects animation steps as two parallel lists of type names and argument strings, filled either
 * from a model node's attributes through configure or from script calls through invoke.
 * buildAnimator turns each type/argument pair into a RepeatAnimator and combines them into one
 * FrameAnimator with the stored repeat count. Pairs are matched by index, so the lists must stay
 * the same length.
 */
package com.engine.parser.filter;

import android.text.TextUtils;

import com.engine.parser.a.g.action.FrameAnimator;
import com.engine.parser.a.g.action.RepeatAnimator;

import java.util.ArrayList;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class AnimatorFunctions implements ScriptFunction {

    private static final String animNumKey = "animNum";
    private static final String animObjKey = "animObj";
    private static final String animTypeKey = "animType";
    private static final String animArgsKey = "animArgs";
    private static final String animRepeatKey = "animRepeat";


    private static final String getAnimatorName = "getAnimator";
    private static final String addAnimatorsName = "addAnimators";
    private static final String setRepeatName = "setRepeat";

    /**
     * Entry i here and entry i of animArgs together describe one step.
     */
    private ArrayList animTypes;
    private ArrayList animArgs;
    private int repeatCount;

    public AnimatorFunctions() {
        animTypes = new ArrayList<String>();
        animArgs = new ArrayList<String>();
        repeatCount = 0;
    }

    /**
     * Fills the given instance and returns that same instance. Without animNum, one step is added
     * only when both animType and animArgs are non-empty. With animNum "2", the keys
     * animType0/animArgs0 and animType1/animArgs1 are read and added with no emptiness check. A
     * non-numeric animNum or animRepeat makes Integer.parseInt throw NumberFormatException.
     */
    public static AnimatorFunctions configure(AnimatorFunctions animator, ModelNode node) {
        ArrayList<String> animTypes = new ArrayList<String>();
        ArrayList<String> animArgs = new ArrayList<String>();
        String num = (String) node.getAttributes().get(animNumKey);
        if (TextUtils.isEmpty(num)) {
            String animObj = (String) node.getAttributes().get(animTypeKey);
            String animArgsObj = (String) node.getAttributes().get(animArgsKey);
            if (!TextUtils.isEmpty(animObj)) {
                if (!TextUtils.isEmpty(animArgsObj)) {
                    animTypes.add(animObj);
                    animArgs.add(animArgsObj);
                }
            }
        } else {
            int iNum = Integer.parseInt(num);
            for (int i = 0; i < iNum; i++) {
                String animTypeStr = animTypeKey + i;
                String animArgsStr = animArgsKey + i;
                String animTypeObj = (String) node.getAttributes().get(animTypeStr);
                String animArgsObj = (String) node.getAttributes().get(animArgsStr);
                animTypes.add(animTypeObj);
                animArgs.add(animArgsObj);
            }
        }
        // A missing or empty animRepeat gives a repeat count of 0.
        String repeat = (String) node.getAttributes().get(animRepeatKey);
        int iRepeat = 0;
        if (!TextUtils.isEmpty(repeat)) {
            iRepeat = Integer.parseInt(repeat);
        }
        animator.setAnimations(animTypes, animArgs, iRepeat);
        return animator;
    }

    /**
     * Builds a new animator on every call, so steps added later affect only animators built
     * afterwards.
     */
    public RepeatAnimator buildAnimator() {
        ArrayList animList = new ArrayList();
        for (int i = 0; i < animTypes.size(); i++) {
            animList.add(RepeatAnimator.create((String) animTypes.get(i), (String) animArgs.get(i)));
        }
        RepeatAnimator combine = new FrameAnimator(animList, repeatCount);
        return combine;
    }


    @Override
    public CommandValue invoke(String functionName, CommandValue... args) {
        if(getAnimatorName.equals(functionName)) {
            // getAnimator is the only command that returns a value; the others return null.
            CommandValue ret = new CommandValue(3, buildAnimator());
            return (CommandValue) ret.clone();
        }
        if(addAnimatorsName.equals(functionName)) {
            addAnimator(args);
        }
        if(setRepeatName.equals(functionName)) {
            setRepeatCount((int)args[0].floatValue);
        }
        return null;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    /**
     * Replaces the current steps rather than appending. The lists are stored as given, so a later
     * addAnimator appends to the caller's list objects.
     */
    public void setAnimations(ArrayList animType, ArrayList animArg, int count) {
        animTypes = animType;
        animArgs = animArg;
        repeatCount = count;
    }

    /**
     * The first argument's stringValue is the type, and the remaining floatValues are joined with
     * commas and no trailing comma. A type followed by three numbers therefore yields one argument
     * string with three comma-separated entries.
     */
    public void addAnimator(CommandValue... args) {
        if (args == null) {
            return;
        }
        String animType = args[0].stringValue;
        String animArg = "";
        for (int i = 1; i < args.length; i++) {
            animArg += args[i].floatValue;
            if (i != args.length -1) {
                animArg += ",";
            }
        }
        animTypes.add(animType);
        animArgs.add(animArg);
    }
}
