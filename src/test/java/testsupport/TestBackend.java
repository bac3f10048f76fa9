package testsupport;

import android.os.Looper;

import com.google.gson.JsonArray;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import app.net.ApiClient;
import app.net.ResultCallback;
import app.util2.PreferenceStore;
import backend.Backend;
import backend.ReplacementServer;
import config.UserManager;
import login.LoginEntity;

import static org.robolectric.Shadows.shadowOf;

/**
 * For screen tests: the replacement backend, started once in-process on a free port, a new ApiClient
 * pointed at it, and waiting on the main looper while the server answers.
 */
public final class TestBackend {
    private static ReplacementServer server;

    private TestBackend() {
    }

    /** Starts the server (once), points a new ApiClient at it and clears the session. */
    public static synchronized Backend reset() throws Exception {
        if (server == null) {
            server = new ReplacementServer(Backend.fromSeed()).start(0);
        }
        pointAt(server.baseUrl());
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        UserManager.getInstance().setToken(null);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("jumpLoginActivity", false);
        return server.backend();
    }

    /** Points a new ApiClient at this server; the session stays. The next reset() points it back. */
    private static void pointAt(String baseUrl) throws Exception {
        System.setProperty("api.base.url", baseUrl);
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The server is down: a new ApiClient at a port where nothing listens, so each request fails. */
    public static void serverDown() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        pointAt("http://127.0.0.1:" + port + "/");
    }

    /** The replacement server is back; the session stays. */
    public static void serverUp() throws Exception {
        pointAt(server.baseUrl());
    }

    /** The replacement server's list of this name (a Backend field), as it stands; a test may change it and put it back. */
    public static JsonArray seed(String name) throws Exception {
        Field field = Backend.class.getDeclaredField(name);
        field.setAccessible(true);
        return (JsonArray) field.get(server.backend());
    }

    /** Signs up (or in) by user name and keeps the session as the login screens do; returns the login. */
    public static LoginEntity signIn(String userName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", "2");
        params.put("user_name", userName);
        LoginEntity[] login = new LoginEntity[1];
        ApiClient.getInstance().getRankList(params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(int code, Object data) {
                login[0] = (LoginEntity) data;
            }

            @Override
            public void onException(String message, Throwable throwable) {
                throw new AssertionError(message, throwable);
            }
        });
        waitFor(() -> login[0] != null);
        UserManager.getInstance().setToken(login[0].getToken());
        UserManager.getInstance().setUserId(login[0].getUid());
        UserManager.getInstance().setUserName(userName);
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("token", login[0].getToken());
        prefs.putString("userId", login[0].getUid());
        prefs.putBoolean("jumpLoginActivity", false);
        return login[0];
    }

    /** Runs the main looper until the condition holds (the server answers on other threads); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One request through ApiClient: the data it answered, or the failure code. */
    public static Object request(BiConsumer<HashMap<String, String>, ResultCallback<Object>> method, String... keyValues) {
        Object[] answer = new Object[1];
        method.accept(params(keyValues), new ResultCallback<Object>() {
            @Override
            public void onSuccess(int code, Object data) {
                answer[0] = data == null ? code : data;
            }

            @Override
            public void onFailure2(int code, Object data) {
                answer[0] = code;
            }

            @Override
            public void onException(String message, Throwable throwable) {
                throw new AssertionError(message, throwable);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** One request through ApiClient; fails unless the server answers success. The data it answered, "" for none. */
    public static Object requestOk(BiConsumer<HashMap<String, String>, ResultCallback<Object>> method, String... keyValues) {
        Object[] answer = new Object[1];
        method.accept(params(keyValues), callback(data -> answer[0] = data == null ? "" : data));
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** A callback that hands a success answer's data on and fails on any other answer. */
    public static ResultCallback<Object> callback(Consumer<Object> onSuccess) {
        return callback(onSuccess, null);
    }

    /** As above, but a failure answer's code goes to onFailure when there is one. */
    public static ResultCallback<Object> callback(Consumer<Object> onSuccess, IntConsumer onFailure) {
        return new ResultCallback<Object>() {
            @Override
            public void onSuccess(int code, Object data) {
                onSuccess.accept(data);
            }

            @Override
            public void onFailure2(int code, Object data) {
                if (onFailure == null) {
                    throw new AssertionError("failed: " + code);
                }
                onFailure.accept(code);
            }

            @Override
            public void onException(String message, Throwable throwable) {
                throw new AssertionError(message, throwable);
            }
        };
    }

    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) {
            params.put(keyValues[k], keyValues[k + 1]);
        }
        return params;
    }
}
