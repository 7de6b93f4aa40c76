/*
 * Drives whole print orders through MainActivity against a local Dropbox server and a media store
 * provider built over temporary pictures, then checks what lands in the server's folder. Each test
 * starts with two Camera photos, a large a and a small b, and a fresh server, which tearDown
 * stops. The cases cover a completed upload's files and Info.txt, a retry after the server was
 * down, shrunk copies for resizable sizes, falling back to the original when a copy is missing,
 * and stopping an order when the screen closes.
 */
package orwell.soni.mvp;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import orwell.soni.R;
import orwell.soni.models.OrderInfo;
import orwell.soni.stubs.DropboxServer;
import orwell.soni.stubs.MediaStoreProvider;
import orwell.soni.ui.MainActivity;
import orwell.soni.utils.SizesEnum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static orwell.soni.AndroidHost.await;
import static orwell.soni.AndroidHost.idle;
import static orwell.soni.AndroidHost.launch;
import static orwell.soni.AndroidHost.launchScreen;
import static orwell.soni.AndroidHost.mediaStore;
import static orwell.soni.AndroidHost.picture;
import static orwell.soni.ui.MainActivityTest.selectionMark;
import static orwell.soni.ui.MainActivityTest.tapPhoto;

/**
 * Uploads finish in the background, so the tests poll with await while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadingPresenterImplTest {
  /**
   * Gives each test fresh pictures and dropbox folders, deleted afterwards.
   */
  @Rule public TemporaryFolder folders = new TemporaryFolder();

  /**
   * The server writes orders under the SONI folder here.
   */
  private File dropbox;
  /**
   * Reassigned when a test restarts the server, so tearDown stops the latest one.
   */
  private DropboxServer server;
  private File a;
  private File b;

  @Before
  public void setUp() throws IOException {
    File pictures = folders.newFolder("pictures");
    // At 2600x1950, a is large enough to be shrunk for resizable sizes; b at 400x300 stays small.
    a = picture(new File(pictures, "Camera"), "a.jpg", 2600, 1950);
    b = picture(new File(pictures, "Camera"), "b.jpg", 400, 300);
    mediaStore(pictures);
    dropbox = folders.newFolder("dropbox");
    server = DropboxServer.start(dropbox);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Opens the one folder and selects both photos, b first (the grid shows the newest first). */
  private static MainActivity launchWithBothSelected() {
    // The first tap on position 0 opens Camera, the only folder.
    MainActivity activity = launch();
    // The second tap on position 0 selects b, the newest photo.
    tapPhoto(activity, 0);
    tapPhoto(activity, 0);
    // Position 1 then selects a.
    tapPhoto(activity, 1);
    return activity;
  }

  private static AlertDialog awaitDialog(String positiveButton) throws InterruptedException {
    // The result dialog appears only after the background upload ends, so this waits for a showing
    // AlertDialog whose positive button reads positiveButton.
    await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing()
        && positiveButton.equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Asserting again makes an await timeout fail here, showing the expected and actual labels.
    assertEquals(positiveButton, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    return dialog;
  }

  /** The one order folder that the upload made under /SONI/. */
  private File orderFolder() {
    File[] orders = new File(dropbox, "SONI").listFiles();
    // Each test places exactly one order that reaches the server, so exactly one folder is
    // expected.
    assertEquals(1, orders.length);
    return orders[0];
  }

  private static String info(File order) throws IOException {
    // Read as UTF-8; the expected lines below end in \r\n.
    return new String(Files.readAllBytes(new File(order, "Info.txt").toPath()), "UTF-8");
  }

  @Test
  public void anOrderUploadsEachPhotoThenItsSummaryAndClearsTheSelection() throws Exception {
    MainActivity activity = launchWithBothSelected();
    // With a selection and a network, print opens the order dialog.
    activity.findViewById(R.id.printAction).performClick();
    idle();
    AlertDialog order = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) order.findViewById(R.id.name)).setText("Ann Lee");
    ((EditText) order.findViewById(R.id.phone)).setText("+380501112233");
    ((EditText) order.findViewById(R.id.address)).setText("Main St 5");
    ((Spinner) order.findViewById(R.id.size)).setSelection(2);
    // idle lets the Spinner deliver its selection before shipping is ticked.
    idle();
    ((CheckBox) order.findViewById(R.id.shipping)).setChecked(true);
    order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // An OK button marks a finished upload.
    awaitDialog("OK");
    File sent = orderFolder();
    assertTrue(sent.getName().startsWith("Ann Lee "));
    // Photos are numbered in selection order, so b, picked first, is 1.jpg. At 13x18 both are sent
    // byte for byte.
    assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(sent, "1.jpg").toPath()));
    assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(sent, "2.jpg").toPath()));
    String info = info(sent);
    // An empty comment is written as "-". 260.0 is the 60.0 that OrderDialogTest shows for two
    // 13x18 photos, plus 200.0 for shipping.
    assertTrue(info, info.contains("\r\nName/Surname:\tAnn Lee \r\nPhone:\t+380501112233 \r\nAddress:\tMain St 5"
        + "\r\nComment:\t- \r\nSize:\t13x18 \r\nPrice:\t260.0 UAH for 2 photos \r\nShipping:\tYES"));
    // A successful upload clears the selection count.
    assertEquals("", ((TextView) activity.findViewById(R.id.selectedPhotos)).getText().toString());
  }

  @Test
  public void aFailedUploadOffersToSendTheSameOrderAgain() throws Exception {
    MainActivity activity = launchWithBothSelected();
    // Stopping the server first makes the first attempt fail.
    server.stop();
    // Places the order directly with an OrderInfo, bypassing the dialog's checks.
    activity.startUploading(new OrderInfo("Bo", "", "", "+100", SizesEnum.SIZE_20X30, false));

    // Try again is the failure dialog's positive button.
    AlertDialog fail = awaitDialog("Try again");
    // Restarted on the same folder before the retry and assigned to server, so tearDown stops it.
    server = DropboxServer.start(dropbox);
    // The retry resends the same order, as the 20x30 Size line below shows.
    fail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    awaitDialog("OK");
    File sent = orderFolder();
    assertTrue(new File(sent, "2.jpg").exists());
    String info = info(sent);
    // An empty address is written as "-" with no trailing space. Two 20x30 photos without shipping
    // cost 300.0.
    assertTrue(info, info.contains("\r\nAddress:\t-\r\nComment:\t- \r\nSize:\t20x30 \r\nPrice:\t300.0 UAH for 2 photos \r\nShipping:\tNO"));
    server.stop();
    // The earlier success cleared the selection, so this selects one photo again in the still-open
    // Camera folder.
    tapPhoto(activity, 0);
    activity.startUploading(new OrderInfo("Bo", "", "", "+100", SizesEnum.SIZE_20X30, false));
    // Here the failed order is declined through the negative button instead of retried.
    awaitDialog("Try again").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    // Declining still clears both the count and the photo's mark.
    assertEquals("", ((TextView) activity.findViewById(R.id.selectedPhotos)).getText().toString());
    assertEquals(View.GONE, selectionMark(activity, 0).getVisibility());
  }

  @Test
  public void resizableSizesSendAShrunkCopyMadeThroughTheMediaStoreAndThenRemoveIt() throws Exception {
    MainActivity activity = launchWithBothSelected();
    // 10x15 is a resizable size, so large photos are sent shrunk.
    activity.startUploading(new OrderInfo("Cy", "", "", "+100", SizesEnum.SIZE_10X15, false));

    awaitDialog("OK");
    BufferedImage shrunk = ImageIO.read(new File(orderFolder(), "2.jpg"));
    // 1300x975 is exactly half of a's 2600x1950, so the aspect ratio is kept.
    assertEquals(1300, shrunk.getWidth());
    assertEquals(975, shrunk.getHeight());
    // Only the two original pictures remain in the media store, so any copy added for the upload
    // was removed.
    try (Cursor rows = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
      assertEquals(2, rows.getCount());
    }
  }

  /** A media store that records each new picture's row under a path where no file is. */
  public static class LosingMediaStore extends MediaStoreProvider {
    /**
     * Opens the file normally, then points the row's DATA column at a path under /nowhere, so code
     * that takes the copy's path from the row finds no file.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      ParcelFileDescriptor file = super.openFile(uri, mode);
      ContentValues lost = new ContentValues();
      lost.put(MediaStore.MediaColumns.DATA, "/nowhere/" + uri.getLastPathSegment() + ".jpg");
      update(uri, lost, null, null);
      return file;
    }
  }

  @Test
  public void aShrunkCopyThatIsNotOnDiskSendsTheOriginalAndKeepsIt() throws Exception {
    // Registers this provider for the media authority over a's folder, in place of the one from
    // setUp.
    Robolectric.setupContentProvider(LosingMediaStore.class, "media").addPictures(a.getParentFile());
    MainActivity activity = launchWithBothSelected();
    activity.startUploading(new OrderInfo("Di", "", "", "+100", SizesEnum.SIZE_10X15, false));

    awaitDialog("OK");
    // With the copy missing, the original a bytes are sent as 2.jpg.
    assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(orderFolder(), "2.jpg").toPath()));
  }

  @Test
  public void closingTheScreenDuringAnUploadStopsTheOrderThere() throws Exception {
    ActivityController<MainActivity> screen = launchScreen();
    // The first tap opens Camera, the second selects b.
    tapPhoto(screen.get(), 0);
    tapPhoto(screen.get(), 0);
    screen.get().startUploading(new OrderInfo("Ed", "", "", "+100", SizesEnum.SIZE_20X30, false));
    File soni = new File(dropbox, "SONI");
    // Waits without idling the looper until 1.jpg is on the server, so the order is part way
    // through. soni.exists is checked first because orderFolder would fail on a missing folder.
    for (int i = 0; i < 200 && !(soni.exists() && new File(orderFolder(), "1.jpg").exists()); i++) {
      Thread.sleep(50);
    }
    // Closes the screen while the upload is running.
    screen.pause().stop().destroy();
    // Runs the looper for about a second so the order could continue if it were going to.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      idle();
    }
    // No Info.txt means the order stopped before its summary, which comes after the photos.
    assertFalse(new File(orderFolder(), "Info.txt").exists());
  }
}
