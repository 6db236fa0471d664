/*
 * Date helpers for display: the current time as a formatted string, calendar-day comparisons, and
 * labels that read "Today", "Yesterday" or a spelled-out month, day and year. The labels come from
 * string resources. Both comparisons use Calendar in the default time zone and compare year, month
 * and day of month, ignoring time of day.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;

import com.ralrilin.kodakmomentslib.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final String TIME_FORMAT_WITH_TIME_ZONE = "yyyy-MM-dd HH:mm:ss Z";


    /**
     * Formats the current moment with a SimpleDateFormat pattern, such as
     * TIME_FORMAT_WITH_TIME_ZONE, in the default locale and time zone.
     */
    public static String getDateWithFormat(String format) {

        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        cal.getTimeZone().getRawOffset();

        DateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * Time of day is ignored, so 00:01 and 23:59 on the same calendar day compare as equal.
     */
    public static boolean isSameDate(Date currentDate, Date dateToDo) {
        boolean sameDate = false;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(currentDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(dateToDo);

        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = sameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = sameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        sameDate = sameDay;
        return sameDate;
    }

    public static boolean isYesterday(Date currentDate, Date dateToDo) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(currentDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(dateToDo);
        // the day after dateToDo has to be the current day
        cal2.add(Calendar.DAY_OF_MONTH, 1);

        // Adding one day rolls over month and year, so the last day of one year counts as
        // yesterday for the first day of the next.
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = sameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isYesterday = sameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return isYesterday;
    }

    /**
     * Formats a time given in seconds as "Today" or "Month day, year".
     */
    public static String CommentsDataFormat(String timeInSeconds, Context context) {
        // The input is Unix time in seconds, scaled to milliseconds for Date. A non-numeric string
        // makes parseLong throw NumberFormatException.
        long time = Long.parseLong(timeInSeconds) * 1000;
        Date dateValue = new Date(time);

        // %tB gives the full month name, %te the day of month without a leading zero, and %tY the
        // four-digit year, all in the default locale.
        return isSameDate(new Date(), dateValue) ? context.getResources().getString(R.string.moment_today) : String.format("%tB", dateValue) + " " + String.format("%te", dateValue) + ", " + String.format("%tY", dateValue);
    }

    /**
     * @param context
     * @param currentDate
     * @param dateToDo
     * @Description "Today" or "Yesterday" relative to currentDate, otherwise the upper-cased "MONTH day, year"
     */
    public static String retureDateFormatThatSocialNeed(Context context, Date currentDate, Date dateToDo) {
        // The same-day check runs first, so a date that is today is never labelled yesterday.
        if (isSameDate(currentDate, dateToDo)) {
            return context.getResources().getString(R.string.moment_today);
        }
        if (isYesterday(currentDate, dateToDo)) {
            return context.getResources().getString(R.string.moment_yesterday);
        }
        Log.e("DateUtil", "Date " + dateToDo);
        // Upper-casing uses the default locale, unlike CommentsDataFormat, which keeps mixed case.
        return new StringBuffer()
                .append(String.format("%tB", dateToDo)).append(" ")
                .append(String.format("%te", dateToDo)).append(", ")
                .append(String.format("%tY", dateToDo)).toString().toUpperCase();
    }

}
