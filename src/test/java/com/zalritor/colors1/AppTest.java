package com.zalritor.colors1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalritor.colors1.infrastructure.BeanProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host: the manifest's Application has run before each test, the config server
 * stand-in answers, and the statics that outlive a test are cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Runs once per test class, before any Application is created. It serves the
        // stubs/configserver directory on port 80.
        configserver.ConfigServer.start(new File("stubs/configserver"), 80);
    }

    @After
    public void clearStatics() throws Exception {
        // Background work from this test finishes first, so nothing it still delivers lands in the
        // state the next test starts from.
        settle();
        clear(BeanProvider.class);
        // This owner is an instance, not a class, so its instance fields are cleared rather than
        // its statics.
        clear(com.vungle.publisher.VunglePub.getInstance());
        clear(com.chartboost.sdk.Chartboost.class);
        clear(com.adcolony.sdk.AdColony.class);
        clear(com.zalritor.core.infrastructure.helpers.IabHelper.class);
    }

    /** The app's process ends and starts again: services and levels come back from storage. */
    protected static void restartApp() throws Exception {
        settle();
        clear(BeanProvider.class);
        // BeanProvider was just emptied, so this onCreate rebuilds every service from what the
        // test left in storage.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Empties the collections, and drops the other references and flags, that a test left behind. */
    private static void clear(Object owner) throws Exception {
        // A Class owner means its static fields. Any other object means its instance fields.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (Field field : type.getDeclaredFields()) {
            boolean flag = field.getType() == boolean.class;
            // Fields of the other kind are skipped, and so are primitives other than boolean,
            // which keep their values.
            if (Modifier.isStatic(field.getModifiers()) != (owner instanceof Class) || field.getType().isPrimitive() && !flag) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(owner);
            // Collections and maps are emptied in place, so even final ones lose their content.
            // Other final fields stay as they are.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(field.getModifiers())) {
                // A boolean goes back to false and every other reference to null. Setting null on
                // a primitive would throw.
                field.set(owner, flag ? Boolean.FALSE : null);
            }
        }
    }

    /**
     * Makes Google Play services present on the host's device: the services and the store, signed
     * with the certificate that the library itself checks for, read from it here.
     */
    protected static void installPlayServices() throws Exception {
        // The class, field and method names are used as they stand. If any is not found, this
        // throws and the calling test fails.
        Field certificates = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        certificates.setAccessible(true);
        // Only the first entry of the static array is taken.
        Object certificate = ((Object[]) certificates.get(null))[0];
        Method getBytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        getBytes.setAccessible(true);
        Signature signature = new Signature((byte[]) getBytes.invoke(certificate));
        // Both packages get the same signature and are enabled.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 8487000;
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // bindService for this action returns false, so the advertising-id service is reported as
        // unavailable.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Waits until no download is running or waiting in AsyncTask's serial executor, then runs what
     * the main looper holds: their results among it.
     */
    protected static void settle() {
        // The executor's methods synchronize on itself, so holding its lock reads mActive and
        // mTasks at one moment.
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        boolean busy;
        do {
            // Results posted to the main looper can start further tasks, so the looper runs before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause between checks keeps the loop from spinning while a task runs on
                // its own thread.
                Thread.sleep(5);
                Field active = serial.getClass().getDeclaredField("mActive");
                Field waiting = serial.getClass().getDeclaredField("mTasks");
                active.setAccessible(true);
                waiting.setAccessible(true);
                synchronized (serial) {
                    busy = active.get(serial) != null || !((Collection<?>) waiting.get(serial)).isEmpty();
                }
            } catch (Exception e) {
                // A missing executor field fails the test instead of leaving work unsettled.
                throw new AssertionError(e);
            }
        } while (busy);
        // This last run delivers what the final task posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the way the launcher does. */
    protected static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This is the manifest's launcher activity. If there is none, start() throws on the
        // missing component.
        Activity activity = start(intent);
        settle();
        return activity;
    }

    /** Starts the activity that an intent names, the way Android does. */
    protected static Activity start(Intent intent) {
        try {
            // Only the component's class name is used. An intent without a component throws
            // NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch does.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app and presses Play: the game screen. */
    protected static Activity play() {
        Activity welcome = launch();
        click(welcome, R.id.playButton);
        // Pressing Play leaves the game screen's intent as the next one the welcome screen
        // started.
        return start(started(welcome));
    }

    /** The user leaves the activity and comes back to it. */
    protected static void pauseAndResume(Activity activity) {
        // Ad activities decide on resume whether to show an ad, so pausing first makes this an
        // actual return to the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last. */
    protected static Intent started(Activity activity) {
        // Each call takes the next intent off the queue. It returns null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // The looper runs so that handlers posted by the click take effect before the caller
        // checks anything.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
