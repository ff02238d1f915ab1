package com.evnenex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenex.standins.MediaStoreStandIn;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric as its host (README, "Start"): MainActivity is launched
 * through the launcher intent over the music of the folder given as -Dsamples (the sample folder
 * by default), the startup permissions are granted as asked, the main looper runs, and the texts
 * on the screen are printed and a picture of it written. Not a test: run it by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        String samples = System.getProperty("samples");
        if (samples != null && !samples.isEmpty()) {
            MediaStoreStandIn.install(new File(samples).getAbsoluteFile());
        }
        launch();
        idle(5000);

        View root = activity.getWindow().getDecorView();
        System.out.println("Texts on the screen:");
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + picture);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
