/*
 * Compares two dotted version strings by padding each segment to a fixed width, so that plain
 * string ordering follows numeric ordering. Null input or any exception gives 0, the same result
 * as equal versions.
 */
package co.za.selletec.android.model.handler.utilities;

import java.util.regex.Pattern;

public class CompareAppVersion {
    public static int compareIt(String v1, String v2) {
        if (v1 != null && v2 != null) {
            try {
                if (v1.equals(v2)) return 0;

                String s1 = normalisedVersion(v1);
                String s2 = normalisedVersion(v2);

                return s1.compareTo(s2);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static String normalisedVersion(String version) {
        String[] split = Pattern.compile(".", Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            // %4s left-pads with spaces: 1.10 becomes "   1  10" and 1.9 becomes "   1   9", so
            // 1.10 sorts higher. A segment longer than four characters is not padded.
            sb.append(String.format("%4s", s));
        }
        return sb.toString();
    }
}
