/*
 * Listener for feed loads; it adds nothing to PicksLoadListener's two callbacks.
 */
package com.cmcm.picks;

public interface PicksFeedListener extends PicksLoadListener {
}
