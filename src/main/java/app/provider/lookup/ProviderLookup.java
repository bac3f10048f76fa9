package app.provider.lookup;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Named event channels between screens, such as "refresh_point", posted when the user's points
 * change. One channel per name, created on first use.
 */
public final class ProviderLookup {
    private static final Map<String, Provider<Object>> PROVIDERS = new HashMap<>();

    private ProviderLookup() {
    }

    public static synchronized Provider<Object> getProvider(String key) {
        Provider<Object> provider = PROVIDERS.get(key);
        if (provider == null) {
            provider = new Provider<>();
            PROVIDERS.put(key, provider);
        }
        return provider;
    }

    /**
     * The same channel as getProvider(key), typed for its observers.
     */
    @SuppressWarnings("unchecked")
    public static <T> Provider<T> getProviderOfType(String key, Class<T> type) {
        return (Provider<T>) (Provider<?>) getProvider(key);
    }

    /**
     * An observer gets only the values posted after it subscribed, while its owner is started.
     * Values posted while the owner is stopped are folded into the latest one, which arrives when
     * the owner starts again. Observers are removed when their owner is destroyed.
     */
    public static final class Provider<T> {
        private final MutableLiveData<Posted<T>> data = new MutableLiveData<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Number of values delivered so far; read and written on the main thread only.
         */
        private int count;

        /**
         * May be called from any thread; the value is delivered on the main thread.
         */
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(value);
            } else {
                mainHandler.post(() -> deliver(value));
            }
        }

        private void deliver(T value) {
            count++;
            data.setValue(new Posted<>(count, value));
        }

        /**
         * Main thread only, like LiveData.observe.
         */
        public void observe(LifecycleOwner owner, Observer<T> observer) {
            final int seenBefore = count;
            data.observe(owner, posted -> {
                if (posted.number > seenBefore) {
                    observer.onChanged(posted.value);
                }
            });
        }
    }

    private static final class Posted<T> {
        final int number;
        final T value;

        Posted(int number, T value) {
            this.number = number;
            this.value = value;
        }
    }
}
