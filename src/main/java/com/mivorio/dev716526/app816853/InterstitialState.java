/*
 * Integer states of an interstitial, ordered so that LOADED and SHOWING compare above LOADING.
 */
package com.mivorio.dev716526.app816853;

final class InterstitialState {
    static final int NOT_LOADED = 0;
    static final int LOADING = 1;
    static final int LOADED = 2;
    static final int SHOWING = 3;

    private InterstitialState() {
    }
}
