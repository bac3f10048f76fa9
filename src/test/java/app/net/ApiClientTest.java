/*
 * Runs real round trips from ApiClient to an in-process ReplacementServer seeded by
 * Backend.fromSeed, and checks which callback each request reaches. The server starts once for the
 * class, and its base URL goes into the api.base.url system property. Before each test the
 * ApiClient singleton is dropped, the stored token is cleared and the jumpLoginActivity flag is
 * reset, so every test starts signed out against that server. Each request hands a Result to the
 * client and then blocks in Result.await until one of the callbacks has fired.
 */
package app.net;

import android.content.Intent;
import android.os.Looper;

import com.android.gift.ui.login.LoginActivity;
import com.google.gson.internal.LinkedTreeMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util2.PreferenceStore;
import backend.Backend;
import backend.ReplacementServer;
import config.UserManager;
import entity.UserInfoEntity;
import feedbacklist.FeedbackListResult;
import login.LoginEntity;
import model.FeedbackEntity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests through ApiClient (RequestSigner, AesEncryptor, Retrofit) to the replacement backend
 * server, started in-process on a free port, and back to the callers' callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port; the URL set on the next line is read back from the
        // started server.
        server = new ReplacementServer(Backend.fromSeed()).start(0);
        // Must be set before any ApiClient is built; newClient clears the singleton so that the
        // next getInstance reads it.
        System.setProperty("api.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that later test classes in the same JVM do not keep pointing at the stopped
        // server.
        System.clearProperty("api.base.url");
    }

    @Before
    public void newClient() throws Exception {
        // ApiClient reads api.base.url when its singleton is made; another test may have made it
        // against the default host, so each test starts from a new one.
        Field instance = ApiClient.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its declared access. Setting a
        // static field passes null as the target, and null as the value makes the next getInstance
        // build a new client.
        instance.setAccessible(true);
        instance.set(null, null);
        // aTokenTheServerDoesNotKnowAlsoEndsAtLogin waits for this flag to turn true, so it must
        // start false.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("jumpLoginActivity", false);
        // withoutATokenTheUserIsSentToLogin relies on starting with no token; the other tests sign
        // in explicitly.
        UserManager.getInstance().setToken(null);
    }

    @Test
    public void signUpAndReadTheAccountBack() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Here getRankList acts as the sign-up call: the answer it delivers is a LoginEntity
        // carrying the new user name and a token.
        params.put("login_type", "2");
        params.put("user_name", "tester01");
        Result signUp = new Result();
        ApiClient.getInstance().getRankList(params, signUp);
        signUp.await();
        // 0 is the success code delivered through onSuccess.
        assertEquals(Integer.valueOf(0), signUp.code);
        LoginEntity login = (LoginEntity) signUp.data;
        assertEquals("tester01", login.getUsername());
        assertNotNull(login.getToken());

        // Later requests are authorised by the token held in UserManager, so it must be set before
        // the next calls.
        UserManager.getInstance().setToken(login.getToken());
        Result info = new Result();
        ApiClient.getInstance().getUserInfos(null, info);
        info.await();
        // The profile's user id equals the uid from sign-up, which shows that the token identifies
        // that account.
        assertEquals(login.getUid(), ((UserInfoEntity) info.data).getUserId());

        // A new account holds just the seed's sign-up points.
        Result points = new Result();
        ApiClient.getInstance().getUserPoints(null, points);
        points.await();
        // Untyped JSON reaches the callback as Gson's LinkedTreeMap, where numbers are Double; a
        // delta of 0 demands exactly 100.
        assertEquals(100.0, (Double) ((LinkedTreeMap<?, ?>) points.data).get("total"), 0);
    }

    @Test
    public void anErrorCodeReachesTheFailureHandler() throws Exception {
        // signUp returns the token of a fresh account, so this test's points do not depend on the
        // other tests.
        UserManager.getInstance().setToken(signUp("tester02"));
        // Goods 703 costs 2000 points; a new account has 100.
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", "703");
        params.put("account_type", "5");
        params.put("account", "tester02@gmail.com");
        params.put("from_mission", "0");
        params.put("from_cash_prize", "0");
        Result exchange = new Result();
        ApiClient.getInstance().submitExchangeGoods(params, exchange);
        exchange.await();
        // The negative code reaches onFailure2 and is recorded as failure. onSuccess never runs,
        // so code stays null.
        assertEquals(Integer.valueOf(-4001), exchange.failure);
        assertNull(exchange.code);

        Result points = new Result();
        ApiClient.getInstance().getUserPoints(null, points);
        points.await();
        // The refused exchange leaves the balance at the seed's 100 points.
        assertEquals(100.0, (Double) ((LinkedTreeMap<?, ?>) points.data).get("total"), 0);
    }

    @Test
    public void withoutATokenTheUserIsSentToLogin() throws Exception {
        Result points = new Result();
        ApiClient.getInstance().getUserPoints(null, points);
        points.await();
        // With no token the request ends in onFailure2 with -1005. The login screen has already
        // been started by the time await returns, so no further looping is needed.
        assertEquals(Integer.valueOf(-1005), points.failure);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerDoesNotKnowAlsoEndsAtLogin() throws Exception {
        // A token the server never issued is refused just as a missing token is.
        UserManager.getInstance().setToken("no-such-session");
        Result points = new Result();
        ApiClient.getInstance().getUserPoints(null, points);
        points.await();
        assertEquals(Integer.valueOf(-1005), points.failure);
        // The client then logs out (another round trip), opens the login screen and notes that it did.
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        Intent next = null;
        // Polls up to 400 times at 25 ms each, about ten seconds in all. It stops once the login
        // intent has been seen and the flag is true. Each pass runs the main looper so that the
        // logout round trip and its callbacks can proceed.
        for (int i = 0; i < 400 && (next == null || !prefs.getBoolean("jumpLoginActivity")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            // getNextStartedActivity consumes the intent, so it is taken only once and then kept.
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserManager.getInstance().getToken());
    }

    @Test
    public void feedbackWithAScreenshotIsStoredAndListed() throws Exception {
        UserManager.getInstance().setToken(signUp("tester03"));
        File screenshot = File.createTempFile("screenshot", ".png");
        // A few bytes are enough, since the test compares them byte for byte after the round trip.
        Files.write(screenshot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", "2");
        // The = and & characters check that the text survives the multipart encoding unchanged.
        params.put("description", "Points missing = please check & reply");
        ArrayList<File> files = new ArrayList<>();
        files.add(screenshot);
        // A multipart request: s goes as a part (written through Gson), the image as a file part.
        Result submit = new Result();
        ApiClient.getInstance().submitFeedback(params, files, submit);
        submit.await();
        assertEquals(Integer.valueOf(0), submit.code);

        HashMap<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "10");
        Result list = new Result();
        ApiClient.getInstance().getFeedbackList(page, list);
        list.await();
        // The list's first entry is the feedback just submitted, because this new account has no
        // other feedback.
        FeedbackEntity feedback = ((FeedbackListResult) list.data).getList().get(0);
        assertEquals("Points missing = please check & reply", feedback.getDescription());
        // The image URL from the list is fetched directly, and its bytes must match the uploaded
        // file.
        try (InputStream in = new URL(feedback.getImages().get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(screenshot.toPath()), in.readAllBytes());
        }
    }

    /**
     * Signs up through the same call as the first test and returns the new token; await fails the
     * test if no answer comes.
     */
    private static String signUp(String userName) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", "2");
        params.put("user_name", userName);
        Result signUp = new Result();
        ApiClient.getInstance().getRankList(params, signUp);
        signUp.await();
        return ((LoginEntity) signUp.data).getToken();
    }

    /** Records which callback ran. Retrofit posts the callback to the main looper, which the test runs while it waits. */
    private static class Result implements ResultCallback<Object> {
        /**
         * Counted down by whichever of the three callbacks runs; await waits on it.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile so the waiting test thread sees values written in a callback,
         * whichever thread runs it.
         */
        volatile Integer code;
        volatile Integer failure;
        volatile Object data;
        volatile String exception;

        @Override
        public void onSuccess(int code, Object data) {
            this.code = code;
            this.data = data;
            done.countDown();
        }

        @Override
        public void onFailure2(int code, Object data) {
            this.failure = code;
            this.data = data;
            done.countDown();
        }

        @Override
        public void onException(String message, Throwable throwable) {
            // Message and throwable are kept together, so a failing assertNull in await prints
            // both.
            this.exception = message + " " + throwable;
            done.countDown();
        }

        void await() throws InterruptedException {
            // Up to 800 rounds of idling the main looper and waiting 25 ms, about twenty seconds
            // in all. The loop ends early once a callback has counted the latch down.
            for (int i = 0; i < 800 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(25, TimeUnit.MILLISECONDS);
            }
            // Fails with "no answer" when time ran out. The next line also fails the test when
            // onException ran, so only onSuccess or onFailure2 counts as an answer.
            assertEquals("no answer", 0, done.getCount());
            assertNull(exception);
        }
    }
}
