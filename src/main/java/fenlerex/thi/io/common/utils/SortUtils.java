/*
 * Provides a String comparator that orders by raw char codes, puts empty strings first and, unlike
 * String.compareTo, places a longer string before its own prefix.
 */
package fenlerex.thi.io.common.utils;

import java.util.Comparator;

public class SortUtils {


    public static class AsciiSort implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {

            Integer emptyResponse = checkEmpty(lhs, rhs);

            if (emptyResponse == null) {
                char[] lChars = lhs.toCharArray();
                char[] rChars = rhs.toCharArray();

                // When one string is a prefix of the other, the longer one wins: "abc" against
                // "ab" gives -1, so "abc" sorts first.
                boolean leftBigger = lChars.length > rChars.length;

                int length = leftBigger ? rChars.length : lChars.length;

                int diff = 0;
                for (int index = 0; index < length; index ++) {

                    char l = lChars[index];
                    char r = rChars[index];

                    // The raw char difference is returned, so "B" against "a" gives -31 and upper
                    // case sorts before lower case.
                    diff = l - r;

                    if (diff != 0) {
                        return diff;
                    }
                }

                if (lChars.length == rChars.length) {
                    return 0;
                }

                if (leftBigger) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return emptyResponse;
            }
        }

        /**
         * Returns null only when both have content, sending compare into the char scan; two
         * empties compare equal.
         */
        private Integer checkEmpty(String lhs, String rhs) {

            return StringUtils.isEmpty(lhs) && StringUtils.isEmpty(rhs) ? Integer.valueOf(0) :
                    StringUtils.isEmpty(lhs) ? Integer.valueOf(-1) :
                    StringUtils.isEmpty(rhs) ? 1 :
                    null;
        }
    }
}
