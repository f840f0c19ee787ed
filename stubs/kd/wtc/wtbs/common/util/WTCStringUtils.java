// Stand-in for the platform's string utilities.
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
