package com.bravenix.wallpaper.tulipsbestwallpaper;

/**
 * Parses one comma-separated record of at least eight fields. Input it cannot take leaves every
 * number 0 and both strings empty.
 */
public class shareware {
    long nuisance;
    long membership;
    long arthritis;
    long kirk;
    long budgeting;
    long vertically;
    String astronomy;
    String wretch;


    public shareware(String s){
        // split drops trailing empty fields, so a record ending in empty fields can fall below
        // eight and take the else branch.
        String[] buf = s.split(",");

        if (buf.length > 7) {
            // Spaces are removed everywhere in a field, not only at its ends, so "1 2" reads as
            // 12.
            if (!isNumeric(buf[0].replace(" ", ""))
                    || !isNumeric(buf[1].replace(" ", ""))
                    || !isNumeric(buf[2].replace(" ", ""))
                    || !isNumeric(buf[3].replace(" ", ""))
                    || !isNumeric(buf[4].replace(" ", ""))
                    || !isNumeric(buf[5].replace(" ", ""))
                    ){
                nuisance = 0;
                membership = 0;
                arthritis = 0;
                kirk = 0;
                budgeting = 0;
                vertically = 0;
                astronomy = "";
                wretch = "";
                return;
            }

            nuisance = Long.parseLong(buf[0].replace(" ", ""));
            membership = Long.parseLong(buf[1].replace(" ", ""));
            arthritis = Long.parseLong(buf[2].replace(" ", ""));
            kirk = Long.parseLong(buf[3].replace(" ", ""));
            budgeting = Long.parseLong(buf[4].replace(" ", ""));

            // Values below 1, including 0 and negatives, become 1.
            if (budgeting < 1)
                budgeting = 1;

            vertically = Long.parseLong(buf[5].replace(" ", ""));
            astronomy = buf [6].replace(" ", "").toLowerCase();
            wretch = buf [7].replace(" ", "");
        } else {
            nuisance = 0;
            membership = 0;
            arthritis = 0;
            kirk = 0;
            budgeting = 0;
            vertically = 0;
            astronomy = "";
            wretch = "";
        }
    }

    /**
     * Empty or overflowing text returns false.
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
