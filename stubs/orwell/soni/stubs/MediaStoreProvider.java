package orwell.soni.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's media store (authority "media"), which Robolectric does not have. The
 * start and the tests register it with Robolectric.setupContentProvider. Every uri under
 * content://media/external/ (images, files, their /id rows) reads one table of rows kept in
 * memory; openFile hands out a real file for a row, made under a folder of its own when the row
 * has none yet. A selection may only be "column=?", which is all the app uses.
 */
public class MediaStoreProvider extends ContentProvider {

  private final List<ContentValues> rows = new ArrayList<>();
  private long nextId = 1;

  @Override
  public boolean onCreate() {
    return true;
  }

  /** Adds every picture under folder as a row, in the name order of each folder's files. */
  public synchronized void addPictures(File folder) {
    File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    java.util.Arrays.sort(files);
    for (File file : files) {
      String name = file.getName().toLowerCase();
      if (file.isDirectory()) {
        addPictures(file);
      } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    List<ContentValues> found = matching(uri, selection, selectionArgs);
    if (projection == null) {
      java.util.Set<String> columns = new java.util.TreeSet<>();
      for (ContentValues row : found) {
        columns.addAll(row.keySet());
      }
      projection = columns.toArray(new String[0]);
    }
    MatrixCursor cursor = new MatrixCursor(projection);
    for (ContentValues row : found) {
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        values[i] = row.get(projection[i]);
      }
      cursor.addRow(values);
    }
    return cursor;
  }

  @Override
  public synchronized Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    long id = nextId++;
    row.put(MediaStore.MediaColumns._ID, id);
    rows.add(row);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    List<ContentValues> found = matching(uri, selection, selectionArgs);
    for (ContentValues row : found) {
      row.putAll(values);
    }
    return found.size();
  }

  /** Removes the rows and, as the phone's media store does, their files. */
  @Override
  public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
    List<ContentValues> found = matching(uri, selection, selectionArgs);
    for (ContentValues row : found) {
      String path = row.getAsString(MediaStore.MediaColumns.DATA);
      if (path != null) {
        new File(path).delete();
      }
    }
    rows.removeAll(found);
    return found.size();
  }

  @Override
  public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    List<ContentValues> found = matching(uri, null, null);
    if (found.isEmpty()) {
      throw new FileNotFoundException(uri.toString());
    }
    ContentValues row = found.get(0);
    if (row.getAsString(MediaStore.MediaColumns.DATA) == null) {
      File folder = new File(getContext().getFilesDir(), "media");
      folder.mkdirs();
      row.put(MediaStore.MediaColumns.DATA,
          new File(folder, row.getAsLong(MediaStore.MediaColumns._ID) + ".jpg").getAbsolutePath());
    }
    return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
        ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  /** The rows that uri (one row when it ends in an id) and a "column=?" selection name. */
  private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
    String last = uri.getLastPathSegment();
    Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
    String column = selection == null ? null : selection.replace("=?", "").trim();
    List<ContentValues> found = new ArrayList<>();
    for (ContentValues row : rows) {
      if ((id == null || id.equals(row.getAsLong(MediaStore.MediaColumns._ID)))
          && (column == null || selectionArgs[0].equals(row.getAsString(column)))) {
        found.add(row);
      }
    }
    return found;
  }
}
