package com.melleren.mind.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/** Test helpers: drive the app's screens as a user would. */
final class Ui {
    /**
     * Set once per JVM; later calls reuse the same server.
     */
    private static String server;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Starts the account server stand-in once; App hands its address to RxHttp on each start. */
    static void startServer() {
        if (server == null) {
            // Port 0 lets the system pick a free port; the real port is read back.
            server = "http://127.0.0.1:" + AccountServer.start(0).getPort() + "/";
            System.setProperty("mindmap.server", server);
            System.setProperty("mindmap.wechat", server);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    static void waitUntil(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms sleep, about 10 s plus idle time, before failing.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() drives the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        // Runs work the screen posted while starting.
        idle();
        return controller.get();
    }

    /** Screens left alive would stay on the EventBus and take the next test's ad-passed event. */
    static void closeAll() {
        for (ActivityController<?> controller : launched) controller.destroy();
        // Cleared so the next test does not destroy the same screens twice.
        launched.clear();
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Needs an explicit component; an implicit intent has none and throws here.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View findText(View view, String text) {
        // Exact, whole-text match, searched depth-first; the first hit wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text in the latest dialog. */
    static void clickInDialog(String text) {
        View view = findText(dialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
        idle();
    }
}
