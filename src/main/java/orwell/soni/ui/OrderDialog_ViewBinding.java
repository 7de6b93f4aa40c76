/*
 * Binds an OrderDialog's views by resource id and connects the size spinner and the shipping check
 * box to the dialog's onSelected and onShippingChanged handlers. The constructor fills the
 * dialog's fields and keeps the two views that carry listeners in its own fields. unbind later
 * clears both the dialog fields and those listeners. unbind works only once: it nulls target and
 * throws if called again.
 */
package orwell.soni.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import orwell.soni.R;

public class OrderDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private OrderDialog target;

  /**
   * These two views are kept here so unbind can detach their listeners after the dialog's own
   * fields are nulled.
   */
  private View sizesSpinnerView;

  private View shippingCheckView;

  @UiThread
  public OrderDialog_ViewBinding(final OrderDialog target, View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEdit'", EditText.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEdit'", EditText.class);
    target.addressEdit = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressEdit'", EditText.class);
    // The spinner is looked up once as a plain View so the same instance serves as the field and
    // as the listener host. A missing view or one of the wrong type fails with the given
    // description.
    view = Utils.findRequiredView(source, R.id.size, "field 'sizesSpinner' and method 'onSelected'");
    target.sizesSpinner = Utils.castView(view, R.id.size, "field 'sizesSpinner'", Spinner.class);
    sizesSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.summaryPriceText = Utils.findRequiredViewAsType(source, R.id.price, "field 'summaryPriceText'", TextView.class);
    target.photosAmountText = Utils.findRequiredViewAsType(source, R.id.count, "field 'photosAmountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shipping, "field 'shippingCheck' and method 'onShippingChanged'");
    target.shippingCheck = Utils.castView(view, R.id.shipping, "field 'shippingCheck'", CheckBox.class);
    shippingCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on.
        target.onShippingChanged(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this first makes a second unbind fail at the check above.
    this.target = null;

    target.nameEdit = null;
    target.commentEdit = null;
    target.phoneEdit = null;
    target.addressEdit = null;
    target.sizesSpinner = null;
    target.summaryPriceText = null;
    target.photosAmountText = null;
    target.shippingCheck = null;

    ((AdapterView<?>) sizesSpinnerView).setOnItemSelectedListener(null);
    sizesSpinnerView = null;
    ((CompoundButton) shippingCheckView).setOnCheckedChangeListener(null);
    shippingCheckView = null;
  }
}
