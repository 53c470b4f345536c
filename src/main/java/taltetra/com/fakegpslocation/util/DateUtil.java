/*
 * Gives the current time either formatted with a SimpleDateFormat pattern in the default locale,
 * or in epoch milliseconds.
 */
package taltetra.com.fakegpslocation.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getCurrentDateAsString(String pattern) {
        // Builds a new formatter on each call, so no formatter is shared.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static long getCurrentDateInMilli() {
        return System.currentTimeMillis();
    }
}
