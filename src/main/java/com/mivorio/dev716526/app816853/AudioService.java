/*
 * Names the playback states that audio broadcasts carry, by enum constant name.
 */
package com.mivorio.dev716526.app816853;

/**
 * The playback states that the audio broadcasts name.
 */
public final class AudioService {
    public enum PlaybackState {
        Paused, Playing, Preparing, Stopped
    }

    private AudioService() {
    }
}
