// Small working replacement for the fanjun keep-live library's work callbacks.
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
