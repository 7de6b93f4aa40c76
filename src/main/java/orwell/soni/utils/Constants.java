/*
 * Shared constants: cloud root folder, timestamp pattern for folder names and flat shipping price.
 */
package orwell.soni.utils;

public class Constants {
    public static final String DROPBOX_APP_TOKEN = "YOUR_DROPBOX_APP_TOKEN";
    public static final String DROPBOX_ROOT_FOLDER_NAME = "/SONI/";
    public static final String PATTERN_DATE_TIME_FOLDER = "dd-MM-yyy HH.mm.ss";
    public static final double PRICE_SHIPPING = 200;
}
