/*
 * Declares resume, pause and destroy callbacks for objects that follow a host lifecycle.
 */
package com.cmcm.adsdk.feed;

public interface AdLifecycle {

    void onResume();

    void onPause();

    void onDestroy();
}
