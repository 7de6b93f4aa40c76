package orwell.soni;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import orwell.soni.stubs.MediaStoreProvider;
import orwell.soni.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the start and the tests: the media store, the storage grant in Dexter's
 * activity, pictures on disk, and running the main looper while the app works in the background.
 */
public final class AndroidHost {

  private AndroidHost() {
  }

  /** Registers the media store stand-in holding the pictures under folder. */
  public static MediaStoreProvider mediaStore(File folder) {
    MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    provider.addPictures(folder);
    return provider;
  }

  /** Writes a JPEG picture of that size. */
  public static File picture(File folder, String name, int width, int height) throws IOException {
    folder.mkdirs();
    File file = new File(folder, name);
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, name.hashCode());
    ImageIO.write(image, "jpg", file);
    return file;
  }

  /** Starts MainActivity with storage already granted, as after an earlier grant. */
  public static MainActivity launch() {
    return launchScreen().get();
  }

  /** As launch, keeping the controller that can close the screen. */
  public static ActivityController<MainActivity> launchScreen() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    idle();
    return screen;
  }

  /** Dexter's activity asks, the user answers, and the activity finishes. */
  public static void answerStorageRequest(boolean granted) {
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
    idle();
  }

  /** What the folder grid shows: "name: N photos" for each folder. */
  public static List<String> shownFolders(MainActivity activity) {
    RecyclerView gallery = activity.findViewById(R.id.gallery);
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < gallery.getChildCount(); i++) {
      View item = gallery.getChildAt(i);
      shown.add(((TextView) item.findViewById(R.id.text_folder_name)).getText() + ": "
          + ((TextView) item.findViewById(R.id.text_photo_count)).getText());
    }
    return shown;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until done holds or ten seconds pass. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      idle();
    }
  }
}
