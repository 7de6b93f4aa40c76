/*
 * Gives each screen that extends it the BaseView feedback: network and HTTP errors appear as long
 * Snackbars over the window's content, and progress shows or hides a view with id progressView.
 */
package orwell.soni.base;

import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import orwell.soni.R;

/**
 * Base screen: shows the common feedback of BaseView on the screen's own content.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    @Override
    public void networkError() {
        // Anchoring on android.R.id.content lets the Snackbar attach without knowing the
        // subclass's layout.
        Snackbar.make(findViewById(android.R.id.content), R.string.error_no_internet_connection, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void httpError(@NonNull Exception error) {
        // The text is the exception's toString, so it includes the exception class name.
        Snackbar.make(findViewById(android.R.id.content), error.toString(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showProgress(boolean isVisible) {
        // GONE frees the view's space. The subclass layout must contain progressView, or
        // findViewById returns null and this throws.
        findViewById(R.id.progressView).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
