/*
 * Gives every Robolectric test one shared ShopServer. The server is started once per JVM and
 * installed as the HTTP proxy. The class also provides helpers that drive the main looper until
 * asynchronous work is done. Before each test the choreographer is paused. After each test, settle
 * reads OkHttpHelper's private client and waits until its dispatcher has no running calls and the
 * main looper is idle. waitFor is the common loop behind settle, waitForToast and the subclasses'
 * waits: it advances the looper in 20 ms steps, checks a condition, and fails after sixty seconds.
 */
package com.weltetia.newdodo.frontend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

/**
 * Runs each test against the shop server stand-in, reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static final String PHONE = "13800000000";
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The static field outlives a single test class, so the null check starts the server only
        // for the first class that runs; later classes reuse it and its proxy setting.
        if (server == null) {
            server = ShopServer.start();
            server.useAsProxy();
        }
    }

    @Before
    public void pauseChoreographer() {
        // The loading dialog's endless animation would keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets every request a test started be answered within it (the home chain runs request after
     * request), so no callback lands in the next test's fresh environment.
     */
    @After
    public void settle() {
        // The client is read by reflection from the OkHttpHelper singleton because its dispatcher
        // is what counts the calls still in flight.
        final OkHttpClient client = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "mHttpClient");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return client.getDispatcher().getRunningCallCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** Logs the seed user in the way LoginActivity stores a successful login. */
    protected static User login(String username) {
        User user = new User();
        user.setUsername(username);
        // server.login supplies the value stored beside the user, so the server must already be
        // running, which startServer ensures before any test.
        FrontendApplication.getInstance().putUser(user, server.login(username));
        return user;
    }

    /** Runs the main looper until the condition holds; OkHttp answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The deadline is sixty seconds from now; a check that still finds the condition false
        // after that point fails the test.
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                // Idling advances the paused main looper by 20 ms, so callbacks posted from OkHttp
                // threads run before the condition is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call())
                    return;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                // The real sleep gives OkHttp's threads wall-clock time to finish, since idling
                // the looper advances only its own clock.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // AssertionErrors pass through unchanged so the timeout message survives; any other
            // exception from the condition is wrapped instead.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Every text shown in the tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible ends the walk, so no text below it is collected, even from
        // children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, so labels with no content never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
