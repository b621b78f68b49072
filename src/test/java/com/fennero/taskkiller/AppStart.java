/*
 * Single test that starts the main screen with the free memory this machine reports, lets it
 * settle, and saves a PNG of the screen under target/. NATIVE graphics mode makes Robolectric draw
 * real pixels into the bitmap.
 */
package com.fennero.taskkiller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches the app in its host as Android would, with this machine's free memory, and
 * writes a picture of the main screen under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {
    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // MemAvailable is given in kB. Example: stripping the non-digits from
                // "MemAvailable: 8000000 kB" leaves 8000000, and times 1024 gives bytes.
                setAvailMemory(Long.parseLong(line.replaceAll("\\D", "")) * 1024);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers the service intents the activity queued, then waits for its memory thread and
        // idles the looper before drawing.
        runServices();
        MainActivityTest.settle(activity);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file);
    }
}
