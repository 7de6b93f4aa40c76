package orwell.soni;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orwell.soni.stubs.DropboxServer;
import orwell.soni.ui.MainActivity;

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
    AndroidHost.mediaStore(new File(System.getProperty("soni.pictures")));
    DropboxServer.start(new File(System.getProperty("soni.dropbox")));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    AndroidHost.answerStorageRequest(true);

    System.out.println("Folders shown:");
    for (String folder : AndroidHost.shownFolders(activity)) {
      System.out.println("  " + folder);
    }
  }
}
