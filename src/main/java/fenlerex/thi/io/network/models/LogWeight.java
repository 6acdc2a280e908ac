/*
 * Builds the parameters for logging a weight: the value as String.valueOf text, the unit
 * preference under units, and a timestamp of the moment the request is built.
 */
package fenlerex.thi.io.network.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class LogWeight {

    public static class Request extends HashMap<String, String> {
        public Request(float weight, String weightPreference) {
            put("weight", String.valueOf(weight));
            weightPreference(weightPreference);
            dateNow();
        }

        private Request dateNow() {
            // Uses the device's default time zone and a 24-hour clock down to seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = format.format(Calendar.getInstance().getTime());
            put("date", dateString);
            return this;
        }

        private Request weightPreference(String weightPreference) {
            put("units", weightPreference);
            return this;
        }
    }
}
