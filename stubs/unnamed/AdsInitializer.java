/*
 * Start-up stub calling its listener synchronously, before initialize returns.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's start-up: reaches no network and reports completion at once.
 */
public final class AdsInitializer {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    private AdsInitializer() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
