/*
 * Answer to a tunnel start or stop request, holding the public address, whether an existing tunnel
 * was reused, and a warning.
 */
package com.uu.uwulan.bridge;

// Filled by Gson; absent strings stay blank.
public class BridgeResult {
    private String address = "";
    /**
     * Stays false when the reply leaves it out, as a bare {} stop reply does.
     */
    private boolean reused;
    private String warning = "";

    public String getAddress() {
        return address;
    }

    public boolean isReused() {
        return reused;
    }

    public String getWarning() {
        return warning;
    }
}
