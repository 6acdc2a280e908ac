/*
 * Converts between Date values and the strings the app shows or sends: yyyy-MM-dd for the server,
 * a long form with an ordinal day for display, and a coarse "how long ago" bucket. Parsing falls
 * back to the current time instead of failing. Day and month arithmetic works on elapsed
 * milliseconds, with a month taken as 30 days.
 */
package fenlerex.thi.io.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Shared by the static helpers; READABLE output uses the default locale's month names.
     */
    protected static final SimpleDateFormat ISO_8601_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    protected static final SimpleDateFormat COMMENT_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected static final SimpleDateFormat READABLE_FORMATTER = new SimpleDateFormat("MMMM d, yyyy");




    public static String toServerDateString(Date date) {
        // A new formatter on each call, using the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Absolute distance from now in whole days, truncated, so 36 hours before or after gives 1.
     */
    public static int daysBetween(Date date) {

        Date now = Calendar.getInstance().getTime();
        long diff = date.getTime() - now.getTime();
        diff = Math.abs(diff);
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }



    public static Date iso8601ToDate(String dateString) {
        return parse(ISO_8601_FORMATTER, dateString);
    }

    protected static Date parse(SimpleDateFormat formatter, String dateString) {

        // On unparsable or null input the trace is printed and the current time returned, so a
        // failed parse reads as now.
        try {
            return formatter.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return new Date();
    }

    public static HumanReadableDate getHumanReadableDate(Date date) {

        HumanReadableDate returnItem = null;

        long now = System.currentTimeMillis();
        long then = date.getTime();
        long difference = now - then;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
        int hours = minutes / 60;
        int days = hours / 24;
        int months = days / 30;

        // The order matters: under a minute first (future dates included, since their difference
        // is negative), then a year or more, then the smallest fitting unit; 60 minutes gives
        // MINUTE 60, 90 gives HOUR 1, and 400 days gives OVER_A_YEAR because 400/30 is 13.
        if (minutes < 1) {
            returnItem = new HumanReadableDate(HumanReadableDate.Unit.LESS_THAN_A_MIN_AGO, -1);

        } else if (months >= 12) {
            returnItem = new HumanReadableDate(HumanReadableDate.Unit.OVER_A_YEAR, -1);

        } else if (minutes <= 60) {
            returnItem = new HumanReadableDate(HumanReadableDate.Unit.MINUTE, minutes);

        } else if (hours <= 24) {
            returnItem = new HumanReadableDate(HumanReadableDate.Unit.HOUR, hours);

        } else if (days <= 30) {
            returnItem = new HumanReadableDate(HumanReadableDate.Unit.DAY, days);

        } else if (months < 12) {

            // Any case reaching here has months below 12, so a non-null date always gets a result.
            returnItem = new HumanReadableDate(HumanReadableDate.Unit.MONTH, months);
        }

        return returnItem;
    }

    public static String generateReadableDateString(Date date){

        String dateString = READABLE_FORMATTER.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // The suffix goes before the only comma in the pattern, so day 22 renders as "22nd," after
        // the month name.
        String suffix = getLastDigitSuffix(dayOfMonth);
        return dateString.replace(",", suffix +",");
    }

    public static String getLastDigitSuffix(int number) {

        String suffix;
        // Days outside 1..31 map to -1 and an empty suffix; from 20 on only the last digit counts,
        // so 21 gives st, 22 nd and 30 th, while 11, 12 and 13 fall to the default th.
        switch (number < 1 || number > 31 ? -1 : number >= 20 ? number % 10 : number) {
            case 1:
                suffix = "st";
                break;
            case 2:
                suffix = "nd";
                break;
            case 3:
                suffix = "rd";
                break;
            case -1:
                suffix = "";
                break;
            default:
                suffix = "th";
                break;
        }

        return suffix;
    }

    /**
     * A unit and its count; each result is its own object. -1 means no count.
     */
    public static class HumanReadableDate {
        public enum Unit {
            LESS_THAN_A_MIN_AGO,
            OVER_A_YEAR,
            MINUTE,
            HOUR,
            DAY,
            MONTH
        }

        private final Unit unit;
        private final int value;

        public HumanReadableDate(Unit unit, int value) {
            this.unit = unit;
            this.value = value;
        }

        public Unit getUnit() {
            return unit;
        }

        public int getValue() {
            return value;
        }
    }
}
