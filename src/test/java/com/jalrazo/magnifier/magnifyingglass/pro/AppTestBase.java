/*
 * Common base for the Robolectric tests: before each test the AppPreferences singleton field is
 * cleared, activities started through launch are kept and closed afterwards, and helpers grant
 * permissions, follow started intents and drain the main looper once or until work posted from
 * other threads arrives.
 */
package com.jalrazo.magnifier.magnifyingglass.pro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test from a clean state: a fresh AppPreferences and no activity of an earlier test
 * left registered on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Filled by launch and walked by closeActivities; JUnit makes a new test object, and so a new
     * list, for every test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetPreferences() throws Exception {
        // Writes null into the static field named instance; setAccessible lets the write through
        // whatever access the field declares.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            // close() takes each activity through the rest of its lifecycle, ending in destroy.
            controller.close();
        }
    }

    protected static MagnifyingGlassApplication app() {
        return (MagnifyingGlassApplication) RuntimeEnvironment.getApplication();
    }

    protected static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        controllers.add(controller);
        // setup() runs create, start, post-create, resume and visible before the activity is
        // returned.
        return controller.setup().get();
    }

    protected MainActivity launchMain() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(MainActivity.class, null);
    }

    /**
     * Launches the activity that `from` started last, which must be of the given class.
     */
    protected <T extends Activity> T launchNext(Activity from, Class<T> activityClass) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // seen once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return launch(activityClass, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds with a 50 ms sleep after each failed check, so a condition that never
        // holds fails after about five seconds.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }
}
