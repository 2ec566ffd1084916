/*
 * Answers script queries about the local wall-clock time: the current hour, minute and second from
 * Calendar, and whether now falls inside a daily hour:minute window. Each query reads the clock
 * again, and unknown names return null.
 */
package com.engine.parser.filter;

import android.text.format.Time;

import java.util.Calendar;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class TimeFunctions implements ScriptFunction {

    private static final String isCurrentInTimeScopeName = "isCurrentInTimeScope";
    private static final String getCurrentTimeHourOfDayName = "getCurrentTimeHourOfDay";
    private static final String getCurrentTimeHourName = "getCurrentTimeHour";
    private static final String getCurrentTimeMinuteName = "getCurrentTimeMinute";
    private static final String getCurrentTimeSecondName = "getCurrentTimeSecond";

    /**
     * Both bounds are inclusive and built on today's date. A window whose begin is not before its
     * end is treated as crossing midnight.
     */
    private static boolean isWithinTimeScope(int beginHourOfDay, int beginMinute, int endHourOfDay, int endMinute) {
        long currentTime = System.currentTimeMillis();
        Time time = new Time();
        time.set(currentTime);

        Time begin = new Time();
        begin.set(currentTime);
        begin.hour = beginHourOfDay;
        begin.minute = beginMinute;
        Time end = new Time();
        end.set(currentTime);
        end.hour = endHourOfDay;
        end.minute = endMinute;
        // 如果begin大于等于end，分为两段进行考虑。即：<00:00 --> end> 和 <begin --> 23.59>
        if (!begin.before(end)) {
            // Example: begin 22:00, end 06:00, now 23:00. begin moves to yesterday 22:00, and
            // inScope is false because 23:00 is after today's 06:00. end2 is today 22:00 again,
            // and 23:00 is not before it, so the result is true. Equal bounds, such as 08:00 to
            // 08:00, cover every time of day.
            begin.set(begin.toMillis(true) - 24 * 60 * 60 * 1000);
            boolean inScope = !time.before(begin) && !time.after(end);
            Time end2 = new Time();
            end2.set(begin.toMillis(true) + 24 * 60 * 60 * 1000);
            return !time.before(end2) || inScope;
        }
        // 如果begin小于end，即普通情况
        return !time.before(begin) && !time.after(end);
    }

    private static int readHourOfDay() {
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        return currentHour;
    }

    private static int readHour() {
        Calendar c = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour value 0–11, unlike HOUR_OF_DAY's 0–23.
        int currentHour = c.get(Calendar.HOUR);
        return currentHour;
    }

    private static int readMinute() {
        Calendar c = Calendar.getInstance();
        int currentMinute = c.get(Calendar.MINUTE);
        return currentMinute;
    }

    private static int readSecond() {
        Calendar c = Calendar.getInstance();
        int currentSecond = c.get(Calendar.SECOND);
        return currentSecond;
    }

    @Override
    public CommandValue invoke(String functionName, CommandValue... args) {
        if (isCurrentInTimeScopeName.equals(functionName)) {
            // The arguments are begin hour, begin minute, end hour and end minute; the int casts
            // drop any fractional part.
            return new CommandValue(isWithinTimeScope((int) args[0].floatValue, (int) args[1].floatValue,
                    (int) args[2].floatValue, (int) args[3].floatValue));
        } else if (getCurrentTimeHourOfDayName.equals(functionName)) {
            return new CommandValue(readHourOfDay());
        } else if (getCurrentTimeHourName.equals(functionName)) {
            return new CommandValue(readHour());
        } else if (getCurrentTimeMinuteName.equals(functionName)) {
            return new CommandValue(readMinute());
        } else if (getCurrentTimeSecondName.equals(functionName)){
            return new CommandValue(readSecond());
        }
        return null;
    }

}
