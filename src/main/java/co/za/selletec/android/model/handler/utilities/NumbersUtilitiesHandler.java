/*
 * Turns a version-like string into a number by dropping every non-digit, so "v1.2.3" gives 123.
 */
package co.za.selletec.android.model.handler.utilities;

public class NumbersUtilitiesHandler {
    public static long toDigit(String version){
        long digits = 0;
        try {
            digits = Long.parseLong(version.replaceAll("[\\D]", ""));
        }catch (Exception e) {
            // This runs when the full digit run cannot be parsed, for example when it is empty,
            // too long for a long, or the input is null. Only the first space-separated token is
            // then tried, and 0 is the result if that fails too.
            try {
                digits = Long.parseLong(version.split(" ")[0].replaceAll("[\\D]", ""));
            }catch (Exception e2){
            }
        }

        return digits;
    }
}
