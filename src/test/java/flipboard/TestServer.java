/*
 * A JUnit rule wrapped around each test. before() starts a StubServer, points the app's
 * preferences at it and, when the app already exists, waits for its server config. after() turns
 * maintenance off, stops the server and drops the app singletons. The static helpers poll the main
 * looper until a condition holds, read the server's private state by reflection, and sign in as
 * the demo user, so a test can drive screens and check both sides.
 */
package flipboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import flipboard.app.FlipboardApplication;
import flipboard.c.UrlSource;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.SignInCallback;
import flipboard.contentdrawer.SyncCallback;
import flipboard.data.Text;
import flipboard.stub.StubServer;

/**
 * A test's replacement server, started in-process with pref server_baseurl pointing at it; after
 * the test it stops the server and the app. Also the waits for what the app does on its own threads.
 */
public class TestServer extends ExternalResource {
    /**
     * When true, the first-launch flag is left alone and the config wait is skipped.
     */
    private final boolean firstStart;
    private StubServer stub;

    /**
     * A device past its first run. The application's MainApp, where Robolectric made one, has
     * config.json loaded before the test, as FlipboardActivity wants before it shows a screen.
     */
    public TestServer() {
        this(false);
    }

    private TestServer(boolean firstStart) {
        this.firstStart = firstStart;
    }

    /**
     * A device on its first start.
     */
    public static TestServer firstStart() {
        return new TestServer(true);
    }

    @Override
    protected void before() {
        stub = StubServer.start(0);
        // Written with commit rather than apply, so the base URL is stored before this method
        // returns and the app reads it.
        SharedPreferences.Editor edit = prefs().edit().putString("server_baseurl", stub.baseUrl());
        if (!firstStart) {
            edit.putBoolean("do_first_launch", false);
        }
        edit.commit();
        // With no MainApp there is nothing to wait on, and awaitConfig would fail on the null
        // instance.
        if (!firstStart && MainApp.instance != null) {
            awaitConfig();
        }
    }

    @Override
    protected void after() {
        // Maintenance is static on StubServer, so if left on it would carry into the next test.
        StubServer.setMaintenance(false);
        stub.stop();
        forgetApp();
    }

    public String baseUrl() {
        return stub.baseUrl();
    }

    public void stop() {
        stub.stop();
    }

    /**
     * What the server holds in memory; its answers wait while a test holds this object's lock.
     */
    public Object store() throws Exception {
        return field(stub, "store");
    }

    /**
     * A field of what the server holds in memory (its store).
     */
    public Object stored(String name) throws Exception {
        return field(store(), name);
    }

    /**
     * A new story on the server: "Late news", the newest item of feed flipboard/topic/news.
     */
    public void addLateNews() throws Exception {
        // Reaches through the private fields cat and feeds; the new item is appended at the end of
        // the feed's list.
        Object news = ((Map) field(field(stub, "cat"), "feeds")).get("flipboard/topic/news");
        ((List) field(news, "items")).add(JsonParser.parseString("{\"id\":\"late\",\"type\":\"post\",\"title\":\"Late news\",\"dateCreated\":2000000000}"));
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so a field
        // declared higher up throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("flipboard_settings", 0);
    }

    /**
     * Shuts the app down and forgets it, so that no sync it has scheduled (a change to the user's
     * sections is pushed 5 s later, on MainApp's timer) reaches the next test's server as that
     * test's MainApp, and the next test makes its own app.
     */
    public static void forgetApp() {
        if (MainApp.instance != null) {
            MainApp.instance.shutdown();
        }
        // Both singletons are cleared after shutdown so the next test's app builds new ones.
        FlipboardApplication.instance = null;
        MainApp.instance = null;
    }

    /**
     * Runs the main looper's tasks until the condition holds, for at most 20 s; the app's requests
     * answer on their own threads.
     */
    public static void await(Callable<Boolean> condition) {
        try {
            // The condition is checked before the deadline, so it gets one last look even when
            // time is up; rounds are 20 ms apart.
            for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // AssertionError is an Error, so it passes through the catch below without being
                // wrapped; only exceptions from the condition or the sleep get wrapped.
                assertTrue("not in time", System.currentTimeMillis() < end);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void awaitConfig() {
        await(() -> MainApp.instance.hasServerConfig());
    }

    public static void awaitFinishing(Activity activity) {
        await(activity::isFinishing);
    }

    /**
     * Signs in as the server's demo user, who has linked Google Reader.
     */
    public static void signInAsDemo() {
        // The callback does nothing; the wait on the signed-in account is what makes this call
        // synchronous for the test.
        MainApp.instance.login("demo", "demo123", new SignInCallback(MainApp.instance, "flipboard", new SyncCallback() {
            public void onSuccess(Object account) {
            }

            public void onError(String message) {
            }
        }));
        await(() -> MainApp.instance.getUser().hasAccount("flipboard"));
    }

    /**
     * The demo user's account on a service, as the server links it.
     */
    public static UrlSource demoAccount(String service) {
        UrlSource account = new UrlSource();
        // The chained assignments give primary and service the same Text, and secondary and userId
        // the same Text.
        account.primary = account.service = Text.valueOf(service);
        account.secondary = account.userId = Text.valueOf("demo");
        account.displayName = Text.valueOf("Demo Reader");
        return account;
    }
}
