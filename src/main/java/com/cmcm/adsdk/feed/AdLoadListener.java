/*
 * Callbacks for each ad that loads and for the end of loading.
 */
package com.cmcm.adsdk.feed;

import com.cmcm.ads.api.Ad;

public abstract interface AdLoadListener
{
  public abstract void onAdLoaded(Ad paramAd);
  
  public abstract void onLoadFinished();
}
