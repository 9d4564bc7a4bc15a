/*
 * Shared base for the app's Robolectric tests. One BackendServer is started when the class loads,
 * and its address is published as a system property. Before each test, Redis fields and a feature
 * flag are reset. Static helpers register and log in accounts over HTTP, drive views, and poll the
 * main looper until asynchronous replies land.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.BackendServer;

/** Starts the backend stand-in once per run (NetConstant reads its address) and holds the shared steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static BackendServer server;
    private static final AtomicInteger accounts = new AtomicInteger();

    static {
        try {
            server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            // Wrapping the failure breaks class initialisation, so every test errors out instead
            // of running without a server.
            throw new IllegalStateException(e);
        }
        // This is set in the static block so the address is in place before any test starts app
        // code.
        System.setProperty("cdbbb.server", server.baseUrl());
    }

    @Before
    public void resetApp() {
        // Before each test, Flags.FEATURE_FLAGS is replaced by a fake in which the
        // sandbox-activity-context flag is off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // These Redis fields are static and would otherwise carry values from earlier tests into
        // later ones.
        Redis.vipDeadline = null;
        Redis.qqAcountId = null;
        Redis.postAddress = null;
        Redis.referenceFlag = 0;
        Redis.referenceBean = null;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the app's replies come on OkHttp threads). */
    static void waitFor(BooleanSupplier condition) {
        // Fails after 15 seconds. Each pass idles the main looper and then sleeps 20 ms, so a
        // condition that is already true returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForToast(String text) {
        // Only the most recent toast counts, so another toast shown before the check makes this
        // wait time out.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent waitForStarted(Activity activity, Class<?> target) {
        waitFor(() -> {
            // Only the head of the started-activity queue is checked, so intents must be awaited
            // in the order the code starts them; the match is then removed from the queue.
            Intent i = shadowOf(activity).peekNextStartedActivity();
            return i != null && i.getComponent() != null && target.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // performClick returns false when no click listener is set, so this also asserts that the
        // view is wired.
        assertTrue(v.performClick());
    }

    static String newMail() {
        // The counter alone keeps addresses distinct within one run; the nanoTime part varies them
        // across runs.
        return "user" + accounts.incrementAndGet() + "_" + System.nanoTime() % 100000 + "@mail.example";
    }

    /** Registers an account on the stand-in, as RegisterActivity does, with a mailed code. */
    static BackendServer.Account register(String mail, String password, String referrer) throws Exception {
        post("/user/otpCode", new FormBody.Builder().add("mail", mail).build());
        // Registers with the code the server recorded for this mail after the otpCode request.
        post("/user/register", new FormBody.Builder().add("mail", mail).add("code", server.codes.get(mail))
                .add("name", "测试用户").add("birthdate", "2015-06-01").add("gender", "男")
                .add("password", password).add("qq", "").add("referenceFlag", referrer).build());
        return server.accounts.get(mail);
    }

    static void post(String path, FormBody body) throws Exception {
        // The call runs synchronously, so the server has handled the request when this returns;
        // the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(body).build())
                .execute().close();
    }

    /** A saved login, then AotoLoginActivity's auto login, up to the main tabs being started. */
    static BackendServer.Account loggedIn(BackendServer.Account account) {
        // commit writes synchronously, so AotoLoginActivity finds these values as soon as it
        // starts.
        context().getSharedPreferences("login_info", 0).edit().putString("token", "token_value")
                .putString("mail", account.mail).putString("password", account.password).commit();
        AotoLoginActivity auto = start(AotoLoginActivity.class).get();
        waitForStarted(auto, FoundationActivity.class);
        return account;
    }

    static BackendServer.Account loggedIn() throws Exception {
        return loggedIn(register(newMail(), "secret1", ""));
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        // setup drives the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(cls).setup();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
