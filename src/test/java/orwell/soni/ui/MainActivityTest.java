/*
 * Exercises MainActivity's folder grid, folder view, photo selection and print checks over four
 * temporary pictures in two folders. It also shares its tap and lookup helpers with the order and
 * upload tests. Before each test, setUp writes three Camera pictures and one Trip picture and
 * registers a media store over them.
 */
package orwell.soni.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orwell.soni.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orwell.soni.AndroidHost.answerStorageRequest;
import static orwell.soni.AndroidHost.idle;
import static orwell.soni.AndroidHost.launch;
import static orwell.soni.AndroidHost.mediaStore;
import static orwell.soni.AndroidHost.picture;
import static orwell.soni.AndroidHost.shownFolders;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Trip is listed before Camera, and openCamera relies on that by clicking position 1. One
   * picture reads "1 photo", more read "photos".
   */
  static final List<String> FOLDERS = Arrays.asList("Trip: 1 photo", "Camera: 3 photos");

  @Rule public TemporaryFolder pictures = new TemporaryFolder();

  @Before
  public void setUp() throws IOException {
    for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
      picture(new File(pictures.getRoot(), "Camera"), name, 400, 300);
    }
    picture(new File(pictures.getRoot(), "Trip"), "d.jpg", 400, 300);
    mediaStore(pictures.getRoot());
  }

  @Test
  public void startShowsEachPictureFolderWithItsCountOnceStorageIsGranted() {
    // Built without launch, so storage is not yet granted; the activity asks through Dexter and
    // answerStorageRequest answers.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    answerStorageRequest(true);

    assertEquals(FOLDERS, shownFolders(activity));
  }

  @Test
  public void startLoadsNothingWhenStorageIsDenied() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // When storage is denied, the gallery stays empty.
    answerStorageRequest(false);

    assertEquals(0, activity.gallery.getChildCount());
  }

  @Test
  public void aFolderShowsItsPhotosAndBackReturnsToTheFolders() {
    MainActivity activity = launch();
    openCamera(activity);

    // Camera shows its three photos in a three-column grid.
    assertEquals(3, activity.gallery.getChildCount());
    assertEquals(3, ((GridLayoutManager) activity.gallery.getLayoutManager()).getSpanCount());
    // Inside a folder, the toolbar shows a navigation icon and the contacts action is hidden.
    assertNotNull(activity.toolbar.getNavigationIcon());
    assertEquals(View.GONE, activity.contactsActionText.getVisibility());

    // Back from a folder returns to the folder list, restores the contacts action and removes the
    // icon.
    activity.onBackPressed();
    idle();
    assertEquals(FOLDERS, shownFolders(activity));
    assertEquals(View.VISIBLE, activity.contactsActionText.getVisibility());
    assertNull(activity.toolbar.getNavigationIcon());

    openCamera(activity);
    // The toolbar's navigation button returns to the folders just as back does.
    navigationButton(activity.toolbar).performClick();
    idle();
    assertEquals(FOLDERS, shownFolders(activity));

    // Back on the folder list finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void tappingPhotosTogglesTheirSelection() {
    MainActivity activity = launch();
    openCamera(activity);

    // Each tap toggles one photo. With photos 0 and 1 selected, the text reads "2 selected".
    tapPhoto(activity, 0);
    tapPhoto(activity, 1);
    assertEquals("2 selected", activity.selectedPhotos.getText().toString());
    assertEquals(View.VISIBLE, selectionMark(activity, 0).getVisibility());

    // Tapping photo 0 again deselects it, giving "1 selected" and hiding its mark.
    tapPhoto(activity, 0);
    assertEquals("1 selected", activity.selectedPhotos.getText().toString());
    assertEquals(View.GONE, selectionMark(activity, 0).getVisibility());
  }

  @Test
  public void printNeedsASelectionAndTheInternetBeforeItOpensTheOrder() {
    MainActivity activity = launch();
    // Before any selection, print only shows a Snackbar.
    activity.printFab.performClick();
    idle();
    assertEquals("No images selected", lastSnackbarText(activity));

    // Selecting one photo lets print open OrderDialog, tagged by its simple class name in the
    // support fragment manager.
    openCamera(activity);
    tapPhoto(activity, 0);
    activity.printFab.performClick();
    idle();
    OrderDialog order = (OrderDialog) activity.getSupportFragmentManager()
        .findFragmentByTag(OrderDialog.class.getSimpleName());
    assertTrue(order.getDialog().isShowing());
    order.dismiss();
    idle();

    // With no active network, print reports no internet even though a photo is selected.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    activity.printFab.performClick();
    idle();
    assertEquals("No internet connection", lastSnackbarText(activity));
  }

  /**
   * Position 1 is Camera in the folder grid, per FOLDERS.
   */
  public static void openCamera(MainActivity activity) {
    activity.gallery.getChildAt(1).performClick();
    idle();
  }

  /**
   * Works on whatever the grid shows, so on the folder list it opens a folder.
   */
  public static void tapPhoto(MainActivity activity, int position) {
    activity.gallery.getChildAt(position).performClick();
    idle();
  }

  /**
   * The selectionState view is the mark shown on a selected photo.
   */
  public static View selectionMark(MainActivity activity, int position) {
    return activity.gallery.getChildAt(position).findViewById(R.id.selectionState);
  }

  /**
   * Takes the first ImageButton child with a content description as the navigation button, and
   * throws AssertionError if there is none.
   */
  static View navigationButton(Toolbar toolbar) {
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i).getContentDescription() != null
          && toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
        return toolbar.getChildAt(i);
      }
    }
    throw new AssertionError("no navigation button");
  }

  /**
   * Collects every Snackbar text view under the decor view and returns the last found in
   * depth-first order. Earlier Snackbars may still be attached, and found.get throws if none is.
   */
  static String lastSnackbarText(MainActivity activity) {
    List<View> found = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, found);
    return ((TextView) found.get(found.size() - 1)).getText().toString();
  }

  /**
   * Recursive depth-first walk that adds each view with a matching id before visiting its
   * children.
   */
  private static void collect(View view, int id, List<View> found) {
    if (view.getId() == id) {
      found.add(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), id, found);
      }
    }
  }
}
