package unnamed;

/**
 * Stand-in for the ad service's start-up result, handed to the listener of AdsInitializer.
 */
public final class InitializationStatus {
}
