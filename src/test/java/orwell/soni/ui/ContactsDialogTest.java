/*
 * Checks that each entry of the contacts dialog starts the matching intent and that the close view
 * dismisses the dialog.
 */
package orwell.soni.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orwell.soni.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static orwell.soni.AndroidHost.idle;
import static orwell.soni.AndroidHost.launch;
import static orwell.soni.AndroidHost.mediaStore;

@RunWith(RobolectricTestRunner.class)
public class ContactsDialogTest {

  @Test
  public void eachContactOpensItsAppAndCloseClosesTheDialog() {
    // A media store over a missing folder gives an empty gallery; only the screen is needed.
    mediaStore(new java.io.File("/nonexistent"));
    MainActivity activity = launch();
    // The dialog is looked up by its simple class name in the framework fragment manager, unlike
    // OrderDialog, which is in the support one.
    activity.contactsActionText.performClick();
    idle();
    ContactsDialog contacts = (ContactsDialog) activity.getFragmentManager()
        .findFragmentByTag(ContactsDialog.class.getSimpleName());

    Intent map = clickAndGetIntent(contacts, R.id.location);
    assertEquals(Intent.ACTION_VIEW, map.getAction());
    // The location entry opens a geo URI with the URL-encoded address as its query.
    assertEquals("geo:0,0?q=Sample%20Street%201%2C%2010000%20Sampletown", map.getData().toString());
    Intent phone = clickAndGetIntent(contacts, R.id.phone);
    assertEquals(Intent.ACTION_DIAL, phone.getAction());
    assertEquals("tel:" + ContactsDialog.PHONE, phone.getData().toString());
    // The Viber entry also yields a tel: URI, with its own number.
    assertEquals("tel:" + ContactsDialog.VIBER, clickAndGetIntent(contacts, R.id.viber).getData().toString());
    // The email entry wraps a SENDTO mailto intent in a chooser.
    Intent chooser = clickAndGetIntent(contacts, R.id.email);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals("mailto:" + ContactsDialog.EMAIL, email.getData().toString());

    Dialog dialog = contacts.getDialog();
    dialog.findViewById(R.id.closeAction).performClick();
    idle();
    // The close view dismisses the dialog.
    assertFalse(dialog.isShowing());
  }

  /**
   * Robolectric records each started intent. getNextStartedActivity returns the oldest one not yet
   * read and consumes it, so each click is checked on its own.
   */
  private static Intent clickAndGetIntent(ContactsDialog contacts, int id) {
    contacts.getDialog().findViewById(id).performClick();
    idle();
    Application app = RuntimeEnvironment.getApplication();
    return shadowOf(app).getNextStartedActivity();
  }
}
