/*
 * Ad config that keeps the chosen banner size in the inherited extras map.
 */
package com.cmcm.adsdk.banner;

import com.cmcm.adsdk.AdConfig;

public class BannerOptions extends AdConfig{
	public BannerOptions(){

	}

	public void setBannerSize(BannerSize size){
		// With no extras map, the size is silently dropped and the getter returns null.
		if(extras != null){
			extras.put("key_banner_view_size", size);
		}
	}

	public BannerSize getBannerSize(){
		BannerSize size = null;
		if(extras != null){
			Object object = extras.get("key_banner_view_size");
			if(object != null){
				size = (BannerSize)object;
			}
		}
		return size;
	}
}
