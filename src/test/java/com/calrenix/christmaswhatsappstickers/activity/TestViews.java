package com.calrenix.christmaswhatsappstickers.activity;

import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper's frames and reads what Glide loaded into a view. */
final class TestViews {

    /**
     * Glide's singleton outlives a test, with its loads that were waiting for the last test's
     * looper: a new load of the same image would join one of those and never end.
     */
    static void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs frames while Glide loads in the background, until the view shows an image. */
    static ImageView loaded(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        assertNotNull(view.getDrawable());
        return view;
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What Glide's request, kept in the view's tag, loads from. */
    static Object loadedFrom(ImageView view) throws Exception {
        return field(view.getTag(), "model");
    }
}
