/*
 * Empty request, built without any options.
 */
package unnamed;

/**
 * Stand-in for the ad service's request: carries nothing, as no ad is ever loaded.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
