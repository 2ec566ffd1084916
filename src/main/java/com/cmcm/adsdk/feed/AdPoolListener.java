/*
 * Callbacks for a pool starting, one ad becoming ready, and failure.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.Ad;

public abstract interface AdPoolListener
{
  public abstract void onStarted();
  
  public abstract void onAdReady(Ad paramAd);
  
  public abstract void onFailed();
}
