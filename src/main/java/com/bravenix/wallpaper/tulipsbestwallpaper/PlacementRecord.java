/*
 * Parses one comma-separated placement string into six numeric limits plus an ad type and id.
 * Input needs at least eight fields, and the first six, once spaces are removed, must parse as
 * longs. Otherwise every field falls back to zero or an empty string. Fields past the eighth are
 * ignored.
 */
package com.bravenix.wallpaper.tulipsbestwallpaper;

public class PlacementRecord {
    long dailyShowCap;
    long countdownMillis;
    long dailyClickCap;
    long freeRequests;
    long requestWave;
    long clickCap;
    String adType;
    String adId;


    public PlacementRecord(String s){
        String[] buf = s.split(",");

        // Example: "3, 1000, 2, 0, 5, 1, Unity, abc" gives dailyShowCap 3 and adType "unity".
        if (buf.length > 7) {
            if (!isNumeric(buf[0].replace(" ", ""))
                    || !isNumeric(buf[1].replace(" ", ""))
                    || !isNumeric(buf[2].replace(" ", ""))
                    || !isNumeric(buf[3].replace(" ", ""))
                    || !isNumeric(buf[4].replace(" ", ""))
                    || !isNumeric(buf[5].replace(" ", ""))
                    ){
                dailyShowCap = 0;
                countdownMillis = 0;
                dailyClickCap = 0;
                freeRequests = 0;
                requestWave = 0;
                clickCap = 0;
                adType = "";
                adId = "";
                return;
            }

            dailyShowCap = Long.parseLong(buf[0].replace(" ", ""));
            countdownMillis = Long.parseLong(buf[1].replace(" ", ""));
            dailyClickCap = Long.parseLong(buf[2].replace(" ", ""));
            freeRequests = Long.parseLong(buf[3].replace(" ", ""));
            requestWave = Long.parseLong(buf[4].replace(" ", ""));

            // Only the parsed path raises requestWave to at least 1. Both fallback paths leave it
            // 0.
            if (requestWave < 1)
                requestWave = 1;

            clickCap = Long.parseLong(buf[5].replace(" ", ""));
            // The type is lower-cased, but the id keeps its case.
            adType = buf [6].replace(" ", "").toLowerCase();
            adId = buf [7].replace(" ", "");
        } else {
            dailyShowCap = 0;
            countdownMillis = 0;
            dailyClickCap = 0;
            freeRequests = 0;
            requestWave = 0;
            clickCap = 0;
            adType = "";
            adId = "";
        }
    }

    /**
     * Any string parseLong rejects counts as non-numeric, such as "1.5", an empty string or a
     * value beyond the long range.
     */
    public boolean isNumeric(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
