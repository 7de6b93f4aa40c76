/*
 * Butter Knife binding for ContactsDialog. The constructor looks up the four contact TextViews in
 * source and stores them in the dialog's fields. It then sends their clicks and the close view's
 * click through one shared debouncing listener to the dialog's onClick. unbind clears the dialog's
 * fields, then detaches every listener and drops the held views; a second unbind throws.
 */
package orwell.soni.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import orwell.soni.R;

/**
 * Binds ContactsDialog's four entries and routes their clicks, and the close action's, to
 * onClick. unbind detaches the listeners after the target's fields are nulled.
 */
public class ContactsDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ContactsDialog target;

  /**
   * Each held view exists only so unbind can remove its listener.
   */
  private View locationView;

  private View phoneView;

  private View viberView;

  private View emailView;

  /**
   * The close view is held here but has no field on the target.
   */
  private View closeActionView;

  @UiThread
  public ContactsDialog_ViewBinding(final ContactsDialog target, View source) {
    this.target = target;

    // One listener serves all five views, so onClick must tell them apart by the View it receives;
    // debouncing suppresses rapid repeated clicks.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // findRequiredView throws IllegalStateException quoting this description when the id is
    // missing, so a layout without it fails at bind time.
    locationView = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
    // castView throws if the found view is not a TextView.
    target.location = Utils.castView(locationView, R.id.location, "field 'location'", TextView.class);
    locationView.setOnClickListener(onClick);
    phoneView = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onClick'");
    target.phone = Utils.castView(phoneView, R.id.phone, "field 'phone'", TextView.class);
    phoneView.setOnClickListener(onClick);
    viberView = Utils.findRequiredView(source, R.id.viber, "field 'viber' and method 'onClick'");
    target.viber = Utils.castView(viberView, R.id.viber, "field 'viber'", TextView.class);
    viberView.setOnClickListener(onClick);
    emailView = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onClick'");
    target.email = Utils.castView(emailView, R.id.email, "field 'email'", TextView.class);
    emailView.setOnClickListener(onClick);
    // The close view is only clicked and never assigned to the target, hence the shorter
    // description.
    closeActionView = Utils.findRequiredView(source, R.id.closeAction, "method 'onClick'");
    closeActionView.setOnClickListener(onClick);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsDialog target = this.target;
    // target is copied to a local and checked before being nulled, so a second call fails here
    // instead of with a NullPointerException below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's fields are cleared first, so it holds no views once unbound.
    target.location = null;
    target.phone = null;
    target.viber = null;
    target.email = null;

    // Removing each listener drops its reference to the target before the view reference itself is
    // dropped.
    locationView.setOnClickListener(null);
    locationView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    viberView.setOnClickListener(null);
    viberView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    closeActionView.setOnClickListener(null);
    closeActionView = null;
  }
}
