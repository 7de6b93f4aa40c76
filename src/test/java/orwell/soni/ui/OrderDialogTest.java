/*
 * Checks the order dialog's prefill from the saved user, its live price for size and shipping, and
 * its required-field errors. setUp puts one Trip picture and two Camera pictures into a media
 * store, so Camera sits at grid position 1, where openCamera clicks.
 */
package orwell.soni.ui;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import orwell.soni.R;
import orwell.soni.models.UserInfo;
import orwell.soni.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static orwell.soni.AndroidHost.idle;
import static orwell.soni.AndroidHost.launch;
import static orwell.soni.AndroidHost.mediaStore;
import static orwell.soni.AndroidHost.picture;
import static orwell.soni.ui.MainActivityTest.openCamera;
import static orwell.soni.ui.MainActivityTest.tapPhoto;

@RunWith(RobolectricTestRunner.class)
public class OrderDialogTest {
  @Rule public TemporaryFolder pictures = new TemporaryFolder();

  @Before
  public void setUp() throws IOException {
    // Trip sorts before Camera, keeping Camera at grid position 1.
    picture(new File(pictures.getRoot(), "Trip"), "d.jpg", 400, 300);
    picture(new File(pictures.getRoot(), "Camera"), "a.jpg", 400, 300);
    picture(new File(pictures.getRoot(), "Camera"), "b.jpg", 400, 300);
    mediaStore(pictures.getRoot());
  }

  /** Selects the first count photos of the Camera folder and opens the order dialog. */
  static AlertDialog openOrder(MainActivity activity, int count) {
    // openOrder taps grid positions 0 to count-1 after opening Camera.
    openCamera(activity);
    for (int i = 0; i < count; i++) {
      tapPhoto(activity, i);
    }
    activity.printFab.performClick();
    idle();
    // The order dialog is the latest dialog shown.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void orderIsPrefilledFromTheLastOrderAndItsTotalFollowsSizeAndShipping() {
    // The user is saved through PrefUtils before launch, so the dialog opens already filled.
    PrefUtils.writeUser(RuntimeEnvironment.getApplication(), new UserInfo("Ann Lee", "+380501112233", "Main St 5"));
    AlertDialog order = openOrder(launch(), 2);

    assertEquals("Ann Lee", text(order, R.id.name));
    assertEquals("+380501112233", text(order, R.id.phone));
    assertEquals("Main St 5", text(order, R.id.address));
    // Two photos at the default size cost 40.0.
    assertEquals("for 2 photos", text(order, R.id.count));
    assertEquals("40.0 UAH", text(order, R.id.price));

    Spinner size = order.findViewById(R.id.size);
    // idle lets the Spinner deliver its selection before the price is read. Position 2 makes the
    // two photos 60.0.
    size.setSelection(2);
    idle();
    assertEquals("60.0 UAH", text(order, R.id.price));
    ((CheckBox) order.findViewById(R.id.shipping)).setChecked(true);
    // The checkbox updates the price without idle. Shipping adds 200.0, so 60.0 becomes 260.0.
    assertEquals("260.0 UAH", text(order, R.id.price));
    size.setSelection(4);
    idle();
    // Position 4 with shipping gives 500.0, that is 300.0 for the size plus 200.0.
    assertEquals("500.0 UAH", text(order, R.id.price));
    ((CheckBox) order.findViewById(R.id.shipping)).setChecked(false);
    // Unticking shipping removes the 200.0 again.
    assertEquals("300.0 UAH", text(order, R.id.price));
  }

  @Test
  public void uploadKeepsTheOrderOpenWithAnErrorOnEachMissingField() {
    AlertDialog order = openOrder(launch(), 1);

    // Upload with empty fields keeps the dialog open and sets errors on the empty required fields.
    order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(order.isShowing());
    assertEquals("Enter your name", error(order, R.id.name));
    assertEquals("Enter your phone", error(order, R.id.phone));
    // The address is optional while shipping is off.
    assertNull(error(order, R.id.address));

    ((EditText) order.findViewById(R.id.name)).setText("Ann Lee");
    ((EditText) order.findViewById(R.id.phone)).setText("+380501112233");
    ((CheckBox) order.findViewById(R.id.shipping)).setChecked(true);
    // Once shipping is ticked, an empty address also blocks the upload.
    order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(order.isShowing());
    assertEquals("Enter the address for shipping", error(order, R.id.address));

    // The negative button closes the order without checks.
    order.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(!order.isShowing());
  }

  static String text(AlertDialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  /**
   * Returns null when no error is set, so assertNull can check a valid field.
   */
  private static String error(AlertDialog dialog, int id) {
    CharSequence error = ((EditText) dialog.findViewById(id)).getError();
    return error == null ? null : error.toString();
  }
}
