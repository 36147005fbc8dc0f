package com.google.ads;

/**
 * Stand-in for the legacy AdMob ad request (see AdView): an empty request with no targeting.
 */
public final class AdRequest {
}
