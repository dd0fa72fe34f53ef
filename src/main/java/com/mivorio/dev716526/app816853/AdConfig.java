/*
 * Names the ad network that screens use by default and the single banner placement.
 */
package com.mivorio.dev716526.app816853;

final class AdConfig {
    /** The ad network of the screens that name none of their own: the stand-in in stubs/. */
    static final String NETWORK = "standin";

    enum Placement {
        CONTENT
    }

    private AdConfig() {
    }
}
