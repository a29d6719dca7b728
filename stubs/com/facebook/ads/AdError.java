// Stand-in for the Facebook Audience Network ad service (not rebuilt): a failed load; the stand-in reports none.
package com.facebook.ads;

public class AdError {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
