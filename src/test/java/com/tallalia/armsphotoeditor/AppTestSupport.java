package com.tallalia.armsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v4.content.FileProvider;

import com.squareup.picasso.PicassoProvider;
import com.tallalia.armsphotoeditor.activities.PhotoEditActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** Does what the device does for the app under Robolectric, and small steps the tests share. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The providers that the device creates from the manifest before the app runs. Each test has
     * its own storage folders, as a new process would, so FileProvider's static roots start anew.
     * The public Pictures folder lies in external storage, as on a device.
     */
    public static void setupProviders() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(GenericFileProvider.class);
    }

    /** Starts the launcher activity that the manifest names, brought to resumed. */
    public static Activity launch() throws Exception {
        setupProviders();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    private static ActivityController<? extends Activity> lastStarted;

    /** Starts the activity that an intent names, as the system does, brought to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        lastStarted = controller;
        return controller.get();
    }

    /** The activity last started, as it is now: a recreated one is a new instance. */
    public static Activity lastStarted() {
        return lastStarted.get();
    }

    /** The intent of the activity started last, taken off the list. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, with time going by, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static Bitmap shownBitmap(ImageView imageView) {
        return imageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) imageView.getDrawable()).getBitmap() : null;
    }

    /** A JPEG in the cache: a red left half and a blue right half. */
    public static File makeJpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + SystemClock.uptimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static View viewWithText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /** A finger put down at (x, y), moved by (dx, dy) and lifted. */
    public static boolean drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return taken;
    }

    /**
     * Does the crop screen's part for the crop that the caller started: the right edge of the
     * photo, which fills the view's width, dragged inwards by the given share, then Crop.
     */
    public static void crop(Activity caller, float share) throws Exception {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> callerController = lastStarted;
        Activity cropScreen = start(request);
        lastStarted = callerController;
        assertEquals("Crop Photo", cropScreen.getTitle().toString());
        View cropView = ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> cropView.getWidth() > 0);
        assertTrue(drag(cropView, cropView.getWidth() - 2, cropView.getHeight() / 2f, -cropView.getWidth() * share, 0));
        shadowOf(cropScreen).clickMenuItem(1);
        shadowOf(caller).receiveResult(request, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** The photo that the editor shows, once Picasso has loaded it. */
    public static Bitmap waitForPhoto(Activity editor) throws Exception {
        ImageView photo = editor.findViewById(R.id.ivOriginalPhoto);
        waitFor(() -> shownBitmap(photo) != null);
        return shownBitmap(photo);
    }

    /** The editor on a new 400x300 photo, with the photo loaded. */
    public static Activity openEditor() throws Exception {
        setupProviders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
        Activity editor = start(intent.setData(Uri.fromFile(makeJpeg(400, 300))));
        waitForPhoto(editor);
        return editor;
    }

    /** The sticker server stand-in, on the port of the app's sticker_server_url. */
    public static HttpServer startStickerServer() throws Exception {
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.sticker_server_url));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/", exchange -> {
            java.nio.file.Path file = Paths.get("stubs/sticker-server", exchange.getRequestURI().getPath());
            if (Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                Files.copy(file, exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
