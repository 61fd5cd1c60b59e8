/*
 * Wraps Android SharedPreferences in static getters and setters for strings, string sets, ints,
 * longs and booleans. Every method takes an optional file name, falls back to PREFS_NAME when it
 * is null, reopens that file through the xUtils application context, and then reads or writes one
 * key. Writes go through an editor and apply(), so the in-memory values change at once while the
 * disk write happens in the background. Array helpers convert to and from sets, and add2set merges
 * one value into a stored set.
 */
package tk.lanmerio.picturefight.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.xutils.x;

/**
 * Data persistent
 */

@SuppressLint("CommitPrefEdits")
public class xPreference {

    /**
     * Default preference file, used whenever a caller passes null as pref; the one- and
     * two-argument string methods always use it.
     */
    public static final String PREFS_NAME = "tk.lanmerio.picturefight_preferences";

    /**
     * Shared by every method and reassigned on each call, so it only holds whichever file was
     * opened last; no method relies on its earlier value.
     */
    private static SharedPreferences sharedPreferences;

    public static void setString(String name, String value) {
        setString(null, name, value);
    }

    public static String getString(String name) {
        return getString(null, name);
    }

    public static void setString(String pref, String name, String value) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static String getString(String pref, String name) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, not null.
        return sharedPreferences.getString(name, "");
    }

    public static void setStringSet(String pref, String name, Set<String> data) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(name, data);
        editor.apply();
    }

    public static void setStringArray(String pref, String name, String[] data) {
        // Duplicates collapse and order is lost: {"a", "a", "b"} is stored as a two-element set.
        Set<String> dataSet = new HashSet<>(Arrays.asList(data));
        setStringSet(pref, name, dataSet);
    }

    public static Set<String> getStringSet(String pref, String name) {
        pref = pref == null ? PREFS_NAME : pref;
        Set<String> data = new HashSet<>();
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        // The empty HashSet is the default, so a missing key yields an empty set rather than null.
        return sharedPreferences.getStringSet(name, data);
    }

    public static String[] getStringArray(String pref, String name) {
        Set<String> data = getStringSet(pref, name);
        // Returns null, not an empty array, when the key is missing or the set is empty; element
        // order follows the set's iteration, not the order the array was saved in.
        return (data.size() > 0) ? data.toArray(new String[data.size()]) : null;
    }

    public static void setInt(String pref, String name, int value) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static int getInt(String pref, String name) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sharedPreferences.getInt(name, 0);
    }

    public static void setLong(String pref, String name, long value) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public static long getLong(String pref, String name) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sharedPreferences.getLong(name, 0l);
    }

    public static void setBoolean(String pref, String name, Boolean value) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static Boolean getBoolean(String pref, String name) {
        pref = pref == null ? PREFS_NAME : pref;
        sharedPreferences = x.app().getSharedPreferences(pref, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sharedPreferences.getBoolean(name, false);
    }

    public static void add2set(String pref, String name, String value) {
        // A fresh set is built instead of adding to the one returned by getStringSet, so the
        // stored instance is never changed in place; adding a value that is already present leaves
        // the stored set as it was.
        Set<String> newSet = new HashSet<>();

        newSet.add(value);

        newSet.addAll(getStringSet(pref, name));

        setStringSet(pref, name, newSet);
    }
}
