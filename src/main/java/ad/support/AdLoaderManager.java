package ad.support;

import android.app.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Initialises several ad loaders and reports once, when every one of them has answered.
 */
public final class AdLoaderManager {
    public final List<AdLoader> loaders;
    public LoadListener listener;

    public AdLoaderManager(List<AdLoader> loaders) {
        this.loaders = loaders;
    }

    /**
     * An empty list never reports. Answers go to the listener stored here when they arrive, so a
     * later call also redirects answers still pending.
     */
    public void initAds(Application application, LoadListener listener) {
        this.listener = listener;
        boolean[] flags = new boolean[loaders.size()];
        Map<AdLoader, Checker> results = new HashMap<>();
        for (int i = 0; i < loaders.size(); i++) {
            AdLoader loader = loaders.get(i);
            loader.initAds(application, new AdLoaderManagerListenerLambda(this, flags, i, loader, results));
        }
    }

    /**
     * Keeps one loader's answer. The last answer reports a checker that is ready while every
     * loader is ready, with that answer's tag and message.
     */
    static void handleInitResult(AdLoaderManager manager, boolean[] flags, int index, AdLoader loader, Map<AdLoader, Checker> results, Checker checker, String tag, String errMsg) {
        // Flags are indexed by position in loaders. A loader that answers again after all have
        // answered reports once more, and its newer checker replaces the old one.
        flags[index] = true;
        results.put(loader, checker);
        for (boolean flag : flags) {
            if (!flag) {
                return;
            }
        }
        // Readiness is worked out each time the checker is asked, not fixed at this answer.
        manager.listener.onResult(() -> results.values().stream().allMatch(Checker::isReady), tag, errMsg);
    }
}
