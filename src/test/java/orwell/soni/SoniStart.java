package orwell.soni;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import orwell.soni.stubs.DropboxServer;
import orwell.soni.stubs.MediaStoreProvider;
import orwell.soni.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, under Robolectric, with the pictures of the folder
 * -Dsoni.pictures in the media store stand-in and the Dropbox stand-in storing under
 * -Dsoni.dropbox. It does the system's part (the user grants storage in Dexter's activity) and
 * prints what the folder grid shows. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class SoniStart {

  @Test
  public void start() throws Exception {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media")
        .addPictures(new File(System.getProperty("soni.pictures")));
    DropboxServer.start(new File(System.getProperty("soni.dropbox")));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    grantStorage(true);
    shadowOf(Looper.getMainLooper()).idle();

    RecyclerView gallery = activity.findViewById(R.id.gallery);
    System.out.println("Folders shown:");
    for (int i = 0; i < gallery.getChildCount(); i++) {
      View item = gallery.getChildAt(i);
      System.out.println("  " + ((TextView) item.findViewById(R.id.text_folder_name)).getText()
          + ": " + ((TextView) item.findViewById(R.id.text_photo_count)).getText());
    }
  }

  /** The system's part: Dexter's activity asks, the user answers, the activity finishes. */
  static void grantStorage(boolean granted) {
    Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, request).setup();
    ShadowActivity.PermissionsRequest asked = shadowOf((Activity) dexter.get()).getLastRequestedPermission();
    int[] results = new int[asked.requestedPermissions.length];
    if (granted) {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
    } else {
      java.util.Arrays.fill(results, -1);
    }
    dexter.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    dexter.pause().stop().destroy();
  }
}
