package com.obronia.gjs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.obronia.gjs.server.GjsServer;
import com.obronia.gjs.utils.VolleyUtil;

import org.apache.http.HttpResponse;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: the replacement server behind the setting, waiting, and reading a screen. */
public final class Screens {
    private Screens() {
    }

    /** Starts the replacement server once and points the setting {@code gjs.server} at it. */
    public static synchronized String server() {
        try {
            String url = System.getProperty("gjs.server");
            if (url == null || url.isEmpty()) {
                url = GjsServer.start();
                System.setProperty("gjs.server", url);
            }
            return url;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh request queue for a test: the app's queue is static, while the main looper is cleared
     * between tests, so a reply still on its way would hold later requests to its URL for ever.
     * The old queue's requests are cancelled, so that no late reply reaches a screen of an earlier test.
     */
    public static void freshRequestQueue() {
        if (VolleyUtil.requestQueue != null) {
            VolleyUtil.requestQueue.cancelAll(request -> true);
            VolleyUtil.requestQueue.stop();
            VolleyUtil.requestQueue = null;
        }
    }

    /** A request queue, as the app's, on which every request to a URL holding the part fails, a second after it is sent, as when the server cannot be reached. */
    public static void offline(Context context, String part) {
        VolleyUtil.requestQueue = Volley.newRequestQueue(context, new HurlStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                if (request.getUrl().contains(part)) {
                    LockSupport.parkNanos(1_000_000_000L);
                    throw new IOException("offline");
                }
                return super.performRequest(request, headers);
            }
        });
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on it); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds the screen an Intent names, as the system starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the given one started last, once it has started one. */
    public static <T extends Activity> T follow(Activity from) {
        if (shadowOf(from).peekNextStartedActivity() == null) {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        }
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The address a picker hands back for a picture file: the device's picture store answers its path. */
    public static Uri gallery(File file) {
        Gallery.file = file;
        Robolectric.setupContentProvider(Gallery.class, "media");
        return Uri.parse("content://media/external/images/media/7");
    }

    /** The device's picture store, as a gallery answers for its pick: the file's path under _data. */
    public static class Gallery extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {file.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts of the visible text views of a screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
