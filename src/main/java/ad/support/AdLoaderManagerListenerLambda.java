/*
 * Carries the manager, the shared flags array, the loader's index, the loader and the shared
 * results map, all fixed at construction. When a loader reports its init result, these go to the
 * static AdLoaderManager.handleInitResult together with the checker, tag and error text.
 */
package ad.support;

import java.util.Map;

// Forwards a loader's init result, together with the captured state, to AdLoaderManager.
public final class AdLoaderManagerListenerLambda implements LoadListener {

    private final AdLoaderManager manager;

    /**
     * Only the reference is stored, so writes made through handleInitResult are seen by every
     * holder of the same array.
     */
    private final boolean[] flags;

    private final int index;

    private final AdLoader loader;

    private final Map<AdLoader, Checker> results;

    public AdLoaderManagerListenerLambda(AdLoaderManager manager, boolean[] flags, int index, AdLoader loader, Map<AdLoader, Checker> results) {
        this.manager = manager;
        this.flags = flags;
        this.index = index;
        this.loader = loader;
        this.results = results;
    }

    @Override
    public final void onResult(Checker checker, String tag, String errMsg) {
        AdLoaderManager.handleInitResult(manager, flags, index, loader, results, checker, tag, errMsg);
    }
}
