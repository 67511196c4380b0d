package co.za.selletec.android.model.handler.utilities;

public class NumbersUtilitiesHandler {
    public static long toDigit(String dataVolume){
        long volume = 0;
        try {
            volume = Long.parseLong(dataVolume.replaceAll("[\\D]", ""));
        }catch (Exception e) {
            try {
                volume = Long.parseLong(dataVolume.split(" ")[0].replaceAll("[\\D]", ""));
            }catch (Exception e2){
            }
        }

        return volume;
    }
}
