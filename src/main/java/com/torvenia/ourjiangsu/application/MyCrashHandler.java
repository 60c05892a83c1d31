package com.torvenia.ourjiangsu.application;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches what no code caught: writes the device and the stack trace to a crash file under the
 * app's files ("crash/crash-<time>.txt"), then hands the error on to the system's handler.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private MyCrashHandler() {
    }

    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Returns the crash file written, or null when it could not be written. */
    File saveCrashInfo(Throwable ex) {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        File file = new File(dir, "crash-" + time + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("time=" + time);
            out.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
            out.println("sdk=" + Build.VERSION.SDK_INT);
            ex.printStackTrace(out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
