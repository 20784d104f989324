package com.calriro.patient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The app's start (README): the replacement server, then the launcher HomeActivity under Robolectric; prints the
 * texts its first screen shows once the home page has its data from the server, and a screenshot in target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView hospitals = (ListView) home.findViewById(R.id.doctor_hospital);
                return hospitals.getAdapter() != null && hospitals.getAdapter().getCount() > 0;
            }
        });
        System.out.println("=== " + home.getClass().getSimpleName() + " ===");
        for (String text : texts(home.getWindow().getDecorView())) {
            System.out.println(text);
        }
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }
}
