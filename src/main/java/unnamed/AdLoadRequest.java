package unnamed;

/**
 * The request handed to the ad view to load a banner; it carries no targeting.
 */
public final class AdLoadRequest {
}
