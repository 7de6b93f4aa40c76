package orwell.soni.base;

import android.support.annotation.NonNull;

/**
 * Common feedback a screen shows: network errors, HTTP errors and a progress indicator.
 */
public interface BaseView {
    /**
     * Show internet error
     */
    void networkError();

    /**
     * Show http error
     *
     * @param error - http error
     */
    void httpError(@NonNull Exception error);

    /**
     * Show circle progress
     *
     * @param isVisible - is progress visible
     */
    void showProgress(boolean isVisible);
}
