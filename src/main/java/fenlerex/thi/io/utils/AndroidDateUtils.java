/*
 * Builds date text for the app. It turns comment timestamps and dates into relative phrases such
 * as minutes or days ago using string resources, and it writes a readable date with an ordinal
 * suffix on the day. Parsing and unit selection come from the inherited DateUtils; this class
 * picks the resources and assembles the text.
 */
package fenlerex.thi.io.utils;

import android.content.res.Resources;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.utils.DateUtils;

public class AndroidDateUtils extends DateUtils{

    public static String getDateForComment(Resources res, String dateString){

        // The time zone is set on the inherited COMMENT_FORMATTER on every call, before parsing,
        // so the comment string is read in that zone rather than whichever zone the formatter held
        // before.
        COMMENT_FORMATTER.setTimeZone(TimeZone.getTimeZone("America/Regina"));

        return getHumanReadableDate(res, parse(COMMENT_FORMATTER, dateString));
    }

    public static String getHumanReadableDate(Resources res, Date date){
        HumanReadableDate humanReadableDate = DateUtils.getHumanReadableDate(date);

        String returnString = "";
        // Each counted unit fills the same three-slot placeholder with the value, the unit word
        // and the "ago" word; any unit not listed returns an empty string.
        switch(humanReadableDate.getUnit()){
            case LESS_THAN_A_MIN_AGO:
                returnString = res.getString(R.string.common_less_than_a_minute_ago);
                break;
            case OVER_A_YEAR:
                returnString = res.getString(R.string.common_over_a_year_ago);
                break;

            case MINUTE:
                returnString = res.getString(R.string.placeholder_human_readable_format,
                    humanReadableDate.getValue(),
                    res.getString(R.string.common_minute),
                    res.getString(R.string.common_ago)
                    );
                break;

            case HOUR:
                returnString = res.getString(R.string.placeholder_human_readable_format,
                    humanReadableDate.getValue(),
                    res.getString(R.string.common_hours),
                    res.getString(R.string.common_ago)
                    );
                break;
            case DAY:
                returnString = res.getString(R.string.placeholder_human_readable_format,
                    humanReadableDate.getValue(),
                    res.getString(R.string.common_days),
                    res.getString(R.string.common_ago)
                    );
                break;
            case MONTH:
                returnString = res.getString(R.string.placeholder_human_readable_format,
                    humanReadableDate.getValue(),
                    res.getString(R.string.common_months),
                    res.getString(R.string.common_ago)
                    );
                break;
        }

        return returnString;
    }

    public static String generateReadableDateString(Date date){

        String dateString = READABLE_FORMATTER.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // For example, a date on the 22nd gets "nd" inserted before every comma in the formatted
        // text, since String.replace replaces all occurrences.
        String lastDigitSuffix = getLastDigitSuffix(day);
        return dateString.replace(",", lastDigitSuffix + ",");
    }

    public static String getLastDigitSuffix(int number) {

        String suffix = "";

        if (number >= 1 && number <= 31) {

            // Only days from 20 up are reduced to their last digit, so 11, 12 and 13 keep "th",
            // while 21 gives "st", 22 "nd", 23 "rd", 30 "th" and 31 "st". Numbers outside 1 to 31
            // get an empty suffix.
            if (number >= 20) {
                number = number % 10;
            }

            switch (number) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                    break;
            }
        }

        return suffix;
    }

}
