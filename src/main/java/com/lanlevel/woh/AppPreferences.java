/*
 * Reads and writes one text file of preferences on external storage for the Unity side, and
 * fetches a GCM registration token. loadPreferences and savePreferences each check read and write
 * permission through hasStoragePermissions, then that external storage is mounted, before they
 * touch the file. Loading returns the file text, or a small JSON object with an "error" key when a
 * check fails. Every method reaches the current Unity activity through
 * UnityPlayer.currentActivity.
 */
package com.lanlevel.woh;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.iid.InstanceID;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppPreferences {
    
    private static String preferencesFileName = "WOHPreferences";

    /**
     * Asks InstanceID for a token scoped to "GCM" for the given sender; on IOException the stack
     * trace is printed and the empty string is returned, so callers should treat "" as failure.
     */
    public static String getGCMToken(String senderId) {
        final InstanceID myID = InstanceID.getInstance(UnityPlayer.currentActivity);
        String registrationToken = "";
        try {
            registrationToken = myID.getToken(senderId, "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return registrationToken;
    }

    /**
     * Returns true only when both read and write permissions are granted; if either is missing the
     * result is false, and nothing is requested from the user here.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        int permissionRead = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionRead != PackageManager.PERMISSION_GRANTED ||
            permissionWrite != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static String loadPreferences() {
        boolean hasStoragePermissions = hasStoragePermissions(UnityPlayer.currentActivity);
        if (!hasStoragePermissions) {
            String error = "Don't have external storage permissions!";
            android.util.Log.v("WOHUnityActivity", error);
            // A failed check returns an object such as {"error":"No preferences file found!"}
            // instead of throwing, so the caller tells failure from content by the "error" key.
            return "{\"error\":\"" + error + "\"}";
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            String error = "Can't get external storage: " + state;
            android.util.Log.v("WOHUnityActivity", error);
            return "{\"error\":\"" + error + "\"}";
        }
        // The file sits at the root of external storage; savePreferences builds the same path, so
        // both must keep using preferencesFileName.
        File preferencesFile = new File(Environment.getExternalStorageDirectory(), preferencesFileName);
        if (!preferencesFile.exists()) {
            String error = "No preferences file found!";
            android.util.Log.v("WOHUnityActivity", error);
            return "{\"error\":\"" + error + "\"}";
        }
        // An empty file yields "", with no "error" key.
        StringBuffer returnString = new StringBuffer();
        try (FileInputStream fin = new FileInputStream(preferencesFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fin))) {
            if (fin!=null) {
                String data = null;
                while ((data = reader.readLine()) != null) {
                    // readLine drops line terminators and each line gets "\n" back, so a file
                    // holding "a\r\nb" comes back as "a\nb\n"; non-empty content always ends in a
                    // newline.
                    returnString.append(data + "\n");
                }
                android.util.Log.v("WOHUnityActivity", "Preferences successfully loaded!");
            }
        } catch (FileNotFoundException exc) {
            // After a read error the text gathered so far is still returned, with no "error" key.
            exc.printStackTrace();
        } catch (IOException e) { 
            e.printStackTrace();
        }
        return returnString.toString();
    }

    /**
     * Failed checks only log and return, so the caller gets no signal that nothing was saved.
     */
    public static void savePreferences(String preferences) {
        boolean hasStoragePermissions = hasStoragePermissions(UnityPlayer.currentActivity);
        if (!hasStoragePermissions) {
            String error = "Don't have external storage permissions!";
            android.util.Log.v("WOHUnityActivity", error);
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            String error = "Can't get external storage: " + state;
            android.util.Log.v("WOHUnityActivity", error);
            return;
        }
        File preferencesFile = new File(Environment.getExternalStorageDirectory(), preferencesFileName); 
        // FileOutputStream without append truncates, so each save replaces the whole file rather
        // than adding to it.
        try (FileOutputStream stream = new FileOutputStream(preferencesFile)) {
            // getBytes and the reader in loadPreferences both use the platform default charset, so
            // saved text reads back the same way; a null argument throws NullPointerException
            // here, which is not caught.
            stream.write(preferences.getBytes());
            android.util.Log.v("WOHUnityActivity", "Preferences successfully saved!");
        } catch (FileNotFoundException exc) {
            exc.printStackTrace();
        } catch (IOException e) { 
            e.printStackTrace();
        }
    }
}
