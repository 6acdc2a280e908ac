package fenlerex.thi.io.common.utils;

public class StringUtils {

    private StringUtils() {}

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String string) {
        // Whitespace-only strings count as non-empty.
        return string == null || string.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal, a null and a string are not.
     */
    public static boolean equals(String lhs, String rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    /**
     * Joins the parts in order with the separator between them; a null part is written as "null".
     */
    public static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        // No parts gives "". One part gives no separator. For example, join(", ", "a", "b") gives
        // "a, b".
        for (int index = 0; index < parts.length; index++) {
            if (index > 0) {
                builder.append(separator);
            }
            builder.append(parts[index]);
        }
        return builder.toString();
    }
}
