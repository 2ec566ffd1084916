/*
 * Serializable data holder for one item: display text, image URLs, tracking URLs, identifiers,
 * format and state. It also carries the numeric template and format constants. PageLoadTask drops
 * items flagged as fromCache. Two helpers derive values from other fields: getImageUrls combines
 * the icon URL with a JSON array held in extraJson, and isCacheValid compares the item's age
 * against a TTL that Prefs stores under the ext string.
 */
package com.cmcm.picks.internal.loader;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PickItem implements Serializable {
	/**
	 * A fixed serial version keeps stored instances readable after compatible class changes;
	 * without it, a recomputed value would make deserialization throw InvalidClassException.
	 */
	private static final long serialVersionUID = -5809782578272944449L;

	/**
	 * Returns the TEMPLATE_SERVER_SLOT constant, 50000, not a value looked up anywhere.
	 */
	public static int getServerPort() {
		return TEMPLATE_SERVER_SLOT;
	}

	/**
	 * Only the template (set to an empty string) and the request key are filled; other fields keep
	 * their defaults, such as rank -1 and state 0.
	 */
	public static PickItem create(String requestKey) {
		PickItem item = new PickItem();
		item.setTemplate("");
		item.setRequestKey(requestKey);
		return item;
	}

	public static final int TEMPLATE_FEED = 80;
	public static final int TEMPLATE_FEED_NO_ICON = 56;
	public static final int TEMPLATE_SERVER_SLOT = 50000;
	public static final int TEMPLATE_SERVER_SLOT_PRELOAD = 50001;
	public static final int TEMPLATE_DEFAULT = 70003;
	public static final int TEMPLATE_SLIDE = 70002;
	public static final int TEMPLATE_SLIDE_NO_ICON = 70008;
	public static final int TEMPLATE_DEFAULT_NO_ICON = 1090;

	/**
	 * Each format is a single bit (8, 64, 256, 512), but isValidFormat and the is*Format checks
	 * compare with ==, so a combined value such as 72 counts as no valid format.
	 */
	public static final int FORMAT_BASIC = 1 << 3;
	public static final int FORMAT_BANNER = 1 << 6;
	public static final int FORMAT_INTERSTITIAL = 1 << 8;
	public static final int FORMAT_NATIVE = 1 << 9;

	private String template;
	private String ext;
	private String ctaText;
	private String title;
	private String desc;
	private String iconUrl;
	private String coverUrl;
	private String showUrl;
	private String clickUrl;
	private String ticket;
	private String requestKey;
	private ItemList list;
	/**
	 * When true, PageLoadTask.removeInvalid discards the item from a page.
	 */
	private boolean fromCache = false;
	private String sourceTag;
	private String placementId;
	private String slotId;
	private String creativeId;
	private String position;
	private double score;
	private long timestamp;
	private String adId;
	private int format;
	private int state;
	private String pkgName;
	private String extraJson;
	/**
	 * Starts at -1 rather than 0, so an unranked item is distinct from rank 0.
	 */
	private int rank = -1;
	private int viewType;
	private int appShowType;
	private int mtType;
	private String deepLink;
	private int style;

	public int getAppShowType() {
		return appShowType;
	}

	public void setAppShowType(int appShowType) {
		this.appShowType = appShowType;
	}

	public int getMtType() {
		return mtType;
	}

	public void setMtType(int mtType) {
		this.mtType = mtType;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Icon URL first, if non-empty, then each non-null element of extraJson read as a JSON array,
	 * turned into text with toString. Example: icon "a" and extraJson ["b","c"] give [a, b, c]. If
	 * parsing fails, the exception is swallowed and the URLs added so far are returned.
	 */
	public List getImageUrls() {
		List imageUrlList = new ArrayList<String>();
		String url = getIconUrl();
		if (!TextUtils.isEmpty(url)) {
			imageUrlList.add(url);
		}
		String otherPicUrls = getExtraJson();
		if (!TextUtils.isEmpty(otherPicUrls)) {
			try {
				JSONArray jsonArray = new JSONArray(otherPicUrls);
				for (int i = 0; i < jsonArray.length(); i++) {
					Object obj = jsonArray.get(i);
					if (obj != null) {
						imageUrlList.add(obj.toString());
					}

				}
			} catch (Exception e) {
			}
		}
		return imageUrlList;
	}

	// 检查是否正常的格式
	public boolean isValidFormat() {
		return format == FORMAT_INTERSTITIAL || format == FORMAT_NATIVE
				|| format == FORMAT_BASIC || format == FORMAT_BANNER;

	}

	public String getSourceTag() {
		return sourceTag;
	}

	public ItemList getList() {
		return list;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setList(ItemList list) {
		this.list = list;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setFromCache(boolean isFromCache) {
		fromCache = isFromCache;
	}

	/**
	 * Ready means state equals exactly 1.
	 */
	public boolean isReady() {
		return getState() == 1;
	}

	public String getAdId() {
		return adId;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setClickUrl(String url) {
		this.clickUrl = url;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getExt() {
		return ext;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setExtraJson(String extraJson) {
		this.extraJson = extraJson;
	}

	public String getExtraJson() {
		return extraJson;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public int getState() {
		return state;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setShowUrl(String url) {
		this.showUrl = url;
	}

	public String getCreativeId() {
		return creativeId;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setCtaText(String ctaText) {
		this.ctaText = ctaText;
	}

	public String getTemplate() {
		return template;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPosition() {
		return position;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getCtaText() {
		return ctaText;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getViewType() {
		return viewType;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getScore() {
		return score;
	}

	public int getFormat() {
		return format;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRank() {
		return rank;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public boolean isBannerFormat() {
		return format == FORMAT_BANNER;
	}

	public boolean isInterstitialFormat() {
		return format == FORMAT_INTERSTITIAL;
	}

	public boolean isNativeFormat() {
		return format == FORMAT_NATIVE;
	}

	public String getTicket() {
		return ticket;
	}

	/**
	 * The TTL comes from Prefs under the ext string. Example: timestamp 1000 with a TTL of 5000 is
	 * valid at time 5999 (age 4999) and invalid at 6000.
	 */
	public boolean isCacheValid() {
		long clientTtl = Prefs.getLong(getExt());
		long t = System.currentTimeMillis() - getTimestamp();
		return t < clientTtl;
	}

	public boolean isFromCache() {
		return fromCache;
	}
}
