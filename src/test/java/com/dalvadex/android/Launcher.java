/*
 * Runs one Robolectric test from a plain main method so the app can be started on the host and its
 * first real screen captured. main() and launch() share only the screenshot system property, which
 * main() must set before JUnitCore runs the test. collectTexts() walks the decor view depth first,
 * so texts print in layout order.
 */
package com.dalvadex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvadex.android.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The host's part of starting the app the way Android would: with the backend replacement
 * running, it launches WelcomeActivity, lets it run to the next screen, prints that screen with
 * its visible texts and writes a screenshot (target/screen.png, or the path given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {
    public static void main(String[] args) {
        // Set before JUnitCore loads Robolectric so the runner reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("screenshot", args.length > 0 ? args[0] : "target/screen.png");
        System.out.println("backend replacement: " + StubServer.ensureStarted());
        Result result = JUnitCore.runClasses(Launcher.class);
        // Failures print their stack traces and give exit code 1, so a calling script can tell a
        // failed launch.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        final WelcomeActivity welcome = start(WelcomeActivity.class, null);
        waitFor(() -> welcome.isFinishing());
        // next(Activity.class) takes whatever activity Welcome started, whichever class it is.
        Activity screen = next(Activity.class);
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("showing: " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("texts: " + texts);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw. NATIVE graphics mode is what makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot"))) {
            // The quality argument is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + System.getProperty("screenshot"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A non-visible view is skipped with its whole subtree, so texts inside hidden or gone
        // containers never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons and edit fields count too, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
