package com.calriro.patient;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The app's start (README): the replacement server, then the launcher HomeActivity under Robolectric; prints the
 * texts its first screen shows once the home page has its data from the server.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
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
    }
}
