/*
 * Butter Knife binding for MainActivity. It fills six view fields from source and routes clicks on
 * the print button and on the contacts text to onViewClick. Each of those two views gets its own
 * debouncing listener. Only those two views are kept here, so unbind can detach their listeners
 * after nulling the activity's fields. A second unbind throws.
 */
package orwell.soni.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import orwell.soni.R;

/**
 * Binds MainActivity's views and its print and contacts clicks, and keeps the two clicked views
 * so unbind can detach their listeners after the target's fields are nulled.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbound, which makes a repeated unbind throw.
   */
  private MainActivity target;

  private View printFabView;

  private View contactsActionTextView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener.
    View view;
    // This is the same progressView id that BaseActivity.showProgress toggles.
    // findRequiredViewAsType finds and casts in one step and throws, quoting the description, on a
    // missing id or a wrong type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressBar'", ProgressBar.class);
    target.selectedPhotos = Utils.findRequiredViewAsType(source, R.id.selectedPhotos, "field 'selectedPhotos'", TextView.class);
    view = Utils.findRequiredView(source, R.id.printAction, "field 'printFab' and method 'onViewClick'");
    target.printFab = Utils.castView(view, R.id.printAction, "field 'printFab'", FloatingActionButton.class);
    // Kept only so unbind can remove the listener.
    printFabView = view;
    // Each view gets a separate listener, unlike ContactsDialog's shared one. Both pass the
    // clicked view to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", RecyclerView.class);
    // The contacts action is bound as a TextView and also clicked.
    view = Utils.findRequiredView(source, R.id.contactsAction, "field 'contactsActionText' and method 'onViewClick'");
    target.contactsActionText = Utils.castView(view, R.id.contactsAction, "field 'contactsActionText'", TextView.class);
    contactsActionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Reading into a local before nulling lets the check catch a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six fields are cleared before listeners are removed.
    target.progressBar = null;
    target.selectedPhotos = null;
    target.printFab = null;
    target.gallery = null;
    target.contactsActionText = null;
    target.toolbar = null;

    // Only the two clicked views carry listeners, so only they need detaching.
    printFabView.setOnClickListener(null);
    printFabView = null;
    contactsActionTextView.setOnClickListener(null);
    contactsActionTextView = null;
  }
}
