/*
 * BANNER holds no dimensions here, unlike AdMob's 320x50 banner.
 */
package com.google.ads;

/**
 * Stand-in for the legacy AdMob banner size (see AdView): only the size the app asks for.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
