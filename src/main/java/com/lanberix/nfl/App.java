/*
 * Sets up the app process at startup. It initializes Fresco, then wraps the existing default crash
 * handler so each uncaught exception's stack trace is written to a file before the earlier handler
 * runs. If Util allows it, it sets up Parse push. It then compares the version saved in Prefrences
 * with the version string in resources. A mismatch starts Kochava attribution, runs an
 * AnalyticsThread in the background and saves the new version. A match runs the plain Kochava
 * setup instead.
 */
package com.lanberix.nfl;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.Const;
import com.lanberix.nfl.util.KochavaUtilities;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

public class App extends Application {

    // configuration objects
    public static LanberixDBManager myDBManager;
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());
        // The previous default handler must be captured before it is replaced, because the new
        // handler delegates to it once the log is written.
        final Thread.UncaughtExceptionHandler exceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String stacktrace = throwableToString(e);
                // The file is written first because the delegate handler may end the process.
                writeToFile(stacktrace);
                exceptionHandler.uncaughtException(t, e);
            }
        });


        //Parse push Initialize
        if (Util.parsePushEnabled(getApplicationContext())) {
            String app_id = getApplicationContext().getString(R.string.parse_app_id);
            String cliet_key = getApplicationContext().getString(R.string.parse_client_key);
            // Parse must be initialized before the installation, automatic user and ACL calls
            // below use it.
            Parse.initialize(this, app_id, cliet_key);
            ParseInstallation.getCurrentInstallation().saveInBackground();
            ParseUser.enableAutomaticUser();
            ParseACL defaultACL = new ParseACL();
            defaultACL.setPublicReadAccess(true);
            // New objects get public read access, and the true flag also grants the current user
            // access.
            ParseACL.setDefaultACL(defaultACL, true);
        }

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        String app_version = Prefrences.get(getApplicationContext(), "APP_VERSION");
        String strAppVersion = getApplicationContext().getResources().getString(R.string.app_version);
        if (!app_version.equals(strAppVersion)) {
            //App Installed or New version App installed
            if (Util.isKochavaEnabled(getApplicationContext())) {
                KochavaUtilities.KtrackerInitializeAttribution(getApplicationContext(), Util.getKochavaID(getApplicationContext()));
            }

            // The AnalyticsThread runs on its own thread, so onCreate does not wait for it.
            Runnable r = new AnalyticsThread(getApplicationContext(), "downloadContent", null, AnalyticsThread.StoreDB);
            new Thread(r).start();
            // set New App Version To Prefrence..
            Prefrences.set(getApplicationContext(), "APP_VERSION", strAppVersion);
        } else {
            //Same App Version as before
            // Kochava Init
            if (Util.isKochavaEnabled(getApplicationContext())) {
                KochavaUtilities.KtrackerInitialize(getApplicationContext(), Util.getKochavaID(getApplicationContext()));
            }
        }


    }

    /**
     * The FileOutputStream is opened without append, so each crash overwrites ErrorLog.txt and
     * only the latest trace is kept. Errors are caught and printed.
     */
    private void writeToFile(String stacktrace) {
        File myDir = new File(Const.savedPath);
        myDir.mkdirs();
        File file = new File(myDir, "ErrorLog.txt");
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
            outputStreamWriter.append(stacktrace);
            outputStreamWriter.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handy way to log stacktrace into a string.
     */
    protected String throwableToString(Throwable t) {
        // A null throwable yields an empty string, so a cause-less chain ends the recursion.
        if (t != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(baos);

            // The leading blank line separates each nested cause from its "Caused By : " prefix.
            printStream.println();

            // get the exception metadata
            printStream.println("class : " + t.getClass().getName());
            printStream.println(t.getMessage());
            for (StackTraceElement ste : t.getStackTrace()) {
                printStream.println(ste);
            }
            Throwable cause = t.getCause();
            if (cause != null) {
                // The method recurses down the cause chain. Two causes give three nested blocks,
                // each with its own class, message and frames.
                String causedBy = throwableToString(cause);
                printStream.println("Caused By : " + causedBy);

            }
            return new String(baos.toByteArray());
        }
        return "";
    }
}
