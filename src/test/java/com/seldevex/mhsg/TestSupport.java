package com.seldevex.mhsg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** Starts the stand-in server, points the app at it, logs the seed teacher in, and waits for replies. */
public final class TestSupport {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Starts (or resets) the stand-in server and points the app's URLs at it. */
    public static String startServer() {
        // FileUtil reads the storage state once, when it loads: a device's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = StandInServer.start();
        Constant.serverUrl = base;
        Constant.imgUril = base + "Uploads/";
        Constant.Article = base + "article";
        return base;
    }

    /**
     * Points the app's server URL at a local port that nothing listens on, as when the network is down,
     * and returns the URL it replaced.
     */
    public static String offline() throws IOException {
        String server = Constant.serverUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        return server;
    }

    /** A layout pass of the view at once, as the next frame would make it. */
    public static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Stores what a login stores: the login flag and the seed teacher's record. */
    public static void login() {
        Map<String, Object> teacher = row("teacher", "teacher_account", PHONE);
        ShareUtil.Share(RuntimeEnvironment.getApplication(), Constant.LOGIN, true, 3);
        ShareUtil.Share(RuntimeEnvironment.getApplication(), Constant.TEACHERINFO, new Gson().toJson(teacher), 1);
    }

    /** The first row of a server table whose field has the value. */
    public static Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> r : StandInServer.table(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }
}
