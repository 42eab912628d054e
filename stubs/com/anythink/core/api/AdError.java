/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.core.api;

public class AdError {
    private final String info;

    public AdError(String info) {
        this.info = info;
    }

    /**
     * Returns the given text as is, while the real error composes it from its code and
     * description.
     */
    public String getFullErrorInfo() {
        return info;
    }
}
