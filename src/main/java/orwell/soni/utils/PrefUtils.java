/*
 * Stores a single UserInfo as JSON under TAG_USER in the default shared preferences and reads it
 * back with Gson.
 */
package orwell.soni.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import orwell.soni.models.UserInfo;

public class PrefUtils {

    public static final String TAG_USER = "tag_user";

    public static void writeUser(Context context, UserInfo userInfo) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(TAG_USER, new Gson().toJson(userInfo, UserInfo.class)).apply();
    }

    public static UserInfo readUser(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(TAG_USER, "");

        // If nothing was written, the default empty string is parsed, for which Gson returns null.
        return new Gson().fromJson(json, UserInfo.class);
    }

}
