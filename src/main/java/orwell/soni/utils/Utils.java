/*
 * Static helpers for checking the network, listing gallery image paths, shrinking a photo into the
 * media store, deleting media-store rows, building timestamped folder names and pricing prints.
 * getShrinkedPhotoPath first reads only the image bounds, then decodes a sampled-down bitmap,
 * inserts it as a new media-store image and returns that image's file path. getFolderName joins
 * the root folder from Constants, the client name and a timestamp from getTimestamp.
 * getPricePerOnePhoto picks a unit price from the SizesEnum value and the print count.
 */
package orwell.soni.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class Utils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as offline; a connection still being set up counts as online.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public static ArrayList<String> getAllShownImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<String> listOfAllImages = new ArrayList<String>();
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

        // Queries every external image with no filter or sort order, reading only the path column.
        cursor = activity.getContentResolver().query(uri, projection, null,
                null, null);
        if (cursor != null) {
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                absolutePathOfImage = cursor.getString(column_index_data);
                listOfAllImages.add(absolutePathOfImage);
            }
            cursor.close();
        }
        // Reversing puts the rows the provider returned last at the front.
        Collections.reverse(listOfAllImages);
        return listOfAllImages;
    }

    @Nullable
    public static String getShrinkedPhotoPath(Context context, @NonNull String filePath) {
        int IMAGE_SIZE_4K_LANDSCAPE_HORIZONTAL_WIDTH = 2560;
        int IMAGE_SIZE_4K_LANDSCAPE_HORIZONTAL_HEIGHT = 1600;
        int IMAGE_SIZE_4K_LANDSCAPE_VERTICAL_WIDTH = 2560;
        int IMAGE_SIZE_4K_LANDSCAPE_VERTICAL_HEIGHT = 1440;

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        // Read only the image dimensions
        BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

        // Ratios from 1.2 to 1.4 (about 4:3) get a 2560x1600 bound and ratios from 1.6 to 1.8
        // (about 16:9) get 2560x1440. Any other ratio, portrait photos included, gets a square
        // bound equal to the longer side, which never forces sampling.
        float aspect_ratio = (float) bmpFactoryOptions.outWidth / bmpFactoryOptions.outHeight;

        int REQUIRED_WIDTH;
        int REQUIRED_HEIGHT;
        if(aspect_ratio <=1.4 && aspect_ratio >=1.2) {
            REQUIRED_WIDTH = IMAGE_SIZE_4K_LANDSCAPE_HORIZONTAL_WIDTH;
            REQUIRED_HEIGHT = IMAGE_SIZE_4K_LANDSCAPE_HORIZONTAL_HEIGHT;
        } else if (aspect_ratio <=1.8 && aspect_ratio >=1.6) {
            REQUIRED_WIDTH = IMAGE_SIZE_4K_LANDSCAPE_VERTICAL_WIDTH;
            REQUIRED_HEIGHT = IMAGE_SIZE_4K_LANDSCAPE_VERTICAL_HEIGHT;

        } else {
            REQUIRED_WIDTH = Math.max(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight);
            REQUIRED_HEIGHT = Math.max(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight);
        }

        // Example: a 4000x3000 photo has a ratio of 1.33, so hFactor=ceil(3000/1600)=2 and
        // wFactor=ceil(4000/2560)=2, giving inSampleSize 2 and a 2000x1500 bitmap.
        int hFactor = (int) Math.ceil((float)bmpFactoryOptions.outHeight / REQUIRED_HEIGHT);
        int wFactor = (int) Math.ceil((float)bmpFactoryOptions.outWidth / REQUIRED_WIDTH);

        //Set the scaling factor
        if ((hFactor > 1) || (wFactor > 1)) {
            // The larger factor wins so both sides fit the bound; the decoder may round a value
            // that is not a power of two down to one.
            if (hFactor > wFactor) {
                bmpFactoryOptions.inSampleSize = hFactor;
            } else {
                bmpFactoryOptions.inSampleSize = wFactor;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
        // Null means the file could not be decoded at full read, so no new image is made.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap as a new media-store image and returns its content URI as
        // a string, or null on failure.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", null);
        if (path == null) {
            return null;
        }
        Uri imageUri = Uri.parse(path);
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // The new row's DATA column holds the file-system path that the caller receives.
            cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Delete the File object from the MediaStore.
     *
     * @param contentResolver to perform the query and deletion on.
     * @param file            to be deleted.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            // The canonical form resolves links and dot segments; if that fails, the absolute path
            // is used.
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{ canonicalPath });
        // When the canonical path matched no row, a second delete tries the absolute path, but
        // only if it differs, since the same query would again match nothing.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{ absolutePath });
            }
        }
    }


    public static String getTimestamp(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // Formats the current time in the device's default time zone and locale.
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static String getFolderName(String clientName, String currentDate) {
        // Example: client 'Client1' and stamp 'T' give '/SONI/Client1 T', with a space before the
        // stamp.
        return String.format(Locale.getDefault(), "%s%s %s", Constants.DROPBOX_ROOT_FOLDER_NAME, clientName, currentDate);
    }

    public static String getFolderName(String clientName) {
        // Same layout, stamped with the current time in PATTERN_DATE_TIME_FOLDER.
        return String.format(Locale.getDefault(), "%s%s %s",
                Constants.DROPBOX_ROOT_FOLDER_NAME,
                clientName,
                getTimestamp(Constants.PATTERN_DATE_TIME_FOLDER));
    }

    public static String getPhotoNamePath(String photoPathName) {
        // Keeps the text after the last slash and wraps it in slashes, so '/a/b/c.jpg' becomes
        // '/c.jpg/'. A string with no slash is wrapped whole, since lastIndexOf returns -1.
        return String.format(Locale.getDefault(), "/%s/", photoPathName.substring(photoPathName.lastIndexOf("/") + 1, photoPathName.length()));
    }

    public static double getPricePerOnePhoto(SizesEnum sizeEnum, int amount){
        // Unit price by size and count. For the three tiered sizes, a count of zero or below
        // matches no range and falls to the cheapest tier.
        double price = 0;

        switch (sizeEnum) {
            case SIZE_9X13:
                // Example: 50 prints at 9x13 fall in the 10-99 tier and cost 15 each; 200 or more
                // cost 9.9 each.
                if (amount >= 1 && amount <= 9){
                    price = 20;
                } else if (amount >= 10 && amount <= 99) {
                    price = 15;
                } else if (amount >= 100 && amount <= 199) {
                    price = 11;
                } else price = 9.9;
                break;
            case SIZE_10X15:
                if (amount >= 1 && amount <= 9){
                    price = 25;
                } else if (amount >= 10 && amount <= 99) {
                    price = 18;
                } else if (amount >= 100 && amount <= 199) {
                    price = 13;
                } else price = 11;
                break;
            case SIZE_13X18:
                if (amount >= 1 && amount <= 9){
                    price = 30;
                } else if (amount >= 10 && amount <= 99) {
                    price = 25;
                } else if (amount >= 100 && amount <= 199) {
                    price = 22;
                } else price = 18;
                break;
            case SIZE_15X21:
                // The two largest sizes have one price whatever the count.
                price = 50;
                break;
            case SIZE_20X30:
                price = 150;
                break;
        }
        return price;
    }

}
