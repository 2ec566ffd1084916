/*
 * Background loader for one page of items under a key, choosing between cached data and a network
 * request. On the worker thread, loadPage asks shouldRefresh, may read the cache through
 * fetchFromCache, and may call loadFromNetwork, which requests, parses, stores and timestamps the
 * page. It then validates the shared result field and either passes an error code to onLoadError
 * or saves the server's offset for the next page. The cache timestamp and page offset are kept in
 * Prefs under keys derived from cacheKey. The policy field selects the behaviour: 1 refreshes on
 * expiry or for later pages, 2 always requests without storing, and 3 never goes to the network.
 */
package com.cmcm.picks.internal.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.adsdk.AdManager;
import com.cmcm.net.HttpClient;
import com.cmcm.net.IoExecutor;
import com.cmcm.net.NetResult;
import com.cmcm.picks.internal.CacheManager;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageLoadTask extends AsyncTask
{
    /**
     * Used as the prefix for every Prefs and cache key, and parsed with Long.valueOf in isExpired,
     * so it must hold a decimal number unless a custom TTL is set.
     */
    protected final String cacheKey;
    protected final int pageIndex;
    protected final int pageSize;


    /**
     * startTime is stamped in onPreExecute; loading is reset there and becomes true only once
     * loadFromNetwork starts, so after a run it shows whether the network was tried.
     */
    public long startTime;
    public boolean loading;
    protected UrlBuilder builder;
    /**
     * In-memory copy of the stored cache time; a value of 0 or less means getCacheTime reads it
     * again from Prefs.
     */
    private long cacheTime;
    private boolean refreshing = false;
    /**
     * Filled either from the cache or by parsing the network reply, and returned by loadPage even
     * when an error code was raised.
     */
    private PageResult result = null;
    private int policy = 1;
    /**
     * -1 means no override, so isExpired uses the TTL from Prefs.
     */
    private long customTtl = -1;
    private Map extraParams;
    private final boolean preload;

    public PageLoadTask(int pageIndex, int pageSize, String key, boolean preload, int policy, Map extraParams)
    {
        this.cacheKey = key;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.preload = preload;
        this.policy = policy;
        this.extraParams = extraParams;
    }

    /**
     * Returns only request and parse errors. The extra codes 102 (valid but empty) and 113
     * (invalid) are computed solely for the report sent to AdManager.
     */
    private int requestPage(URI url)
    {
        ErrorHolder error = new ErrorHolder();
        long start = System.currentTimeMillis();
        NetResult res = HttpClient.request(url.toString());
        long time = System.currentTimeMillis() - start;
        if (error.code == 0)
        {
            String json = "";
            // 200 takes the body; -1 maps to 105; any other status maps to 104.
            if(res.statusCode == HttpURLConnection.HTTP_OK)
            {
                json = res.content;
            }
            else if(res.statusCode == -1)
            {
                error.code = 105;
            }
            else{
                error.code = 104;
            }
            if(error.code == 0)
            {
                // An OK reply with an empty body sets 106 instead of parsing.
                if (!TextUtils.isEmpty(json))
                {
                    result = PageResult.parse(cacheKey, json, error);
                } 
                else
                {
                    ErrorHolder.setCode(error, 106);
                }
            }
        }
        
        // Example: a parsed result that is valid but has zero items is reported as 102, yet the
        // method still returns 0.
        int errorCode = 0;
        if(error.code == 0)
        {
            if(result.isValid())
            {
                if(result.getItems() == null || result.getItems().size() <= 0)
                {
                    errorCode = 102;
                }
            }
            else{
                errorCode = 113;
            }
        }
        else{
            errorCode = error.code;
        }
        AdManager.getInstance().reportRequest(cacheKey, res.statusCode, time, res.content, errorCode);
        return error.code;
    }

    /**
     * 移除空项及来自缓存的项
     */
    public static void removeInvalid(List pickItems) {
        // Changes the list in place through its iterator, so the list must support removal, and
        // every element must be a PickItem or the cast fails.
        if (pickItems != null && pickItems.size() > 0) {
            Iterator iter = pickItems.iterator();
            while (iter.hasNext()) {
                PickItem cacheItem = (PickItem) iter.next();
                if (cacheItem == null || cacheItem.isFromCache()) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Order matters: stale items are cleared before the request, and a page is only timestamped
     * after it was stored in full. With policy 2, nothing is stored or timestamped.
     */
    private int loadFromNetwork() {
        loading = true;
        ErrorHolder error = new ErrorHolder();
        clearStaleCache();
        URI url = buildUri();
        if (url == null) {
            ErrorHolder.setCode(error, 107);

        } else {
            if (error.code == 0) {
                ErrorHolder.setCode(error, requestPage(url));
                if (error.code == 0 && result != null) {
                    if (storeResult(result)) {
                        if (policy != 2) {
                            // resetCache zeroes the cache time before onPageLoaded sets a fresh
                            // one for page 0, so only a fully stored first page restarts the
                            // expiry clock.
                            resetCache();
                            onPageLoaded(result);
                        }
                    }
                }
            }
        }
        refreshing = false;
        return error.code;
    }

    private boolean isFirstPage() {
        return pageIndex == 0;
    }

    /**
     * Updates both the in-memory field and Prefs so that later tasks for the same key see the same
     * time.
     */
    private void saveCacheTime() {
        cacheTime = System.currentTimeMillis();
        Prefs.putLong(getCacheTimeKey(), cacheTime);
    }

    /**
     * Strips null and cached items from the current result in place, and is true only when a
     * non-empty list ends up empty; a preload slot then goes back to the network.
     */
    private boolean isDepleted() {
        if (result != null && result.getItems().size() > 0) {
            List items = result.getItems();
            removeInvalid(items);
            if (items.size() == 0) {
                return true;
            }
        }
        return false;
    }

    private int getOffsetExtra() {
        return Prefs.getInt(getKey() + "_pageloader_offset_extra", 0);
    }

    /**
     * Returns the result field even on failure; callers learn of errors only through onLoadError.
     * Codes: 116 means no result, 113 an invalid result, 103 that every item was filtered out, 102
     * that there were no items at all.
     */
    protected PageResult loadPage(Void... params) {
        int errorCode = 0;
        boolean shouldLoad = shouldRefresh();

        if (!shouldLoad) {
            // With policy 3 this cache read is the only source; a non-preload task never falls
            // through to the network from here.
            errorCode = fetchFromCache();
            // just for preload slot
            if (errorCode == 0 && preload) {
                shouldLoad = isDepleted();
            } else {
                shouldLoad = false;
            }
        }

        // Policy 3 blocks the network even when a preload slot turned out to be depleted.
        if (shouldLoad && 3 != policy) {
            errorCode = loadFromNetwork();
        }

        if (errorCode == 0) {
            if (result == null) {
                errorCode = 116;
            } else if (!result.isValid()) {
                errorCode = 113;
            } else if (result.getItems() != null && result.getItems().size() > 0) {
                PageResult.filter(result.getItems());
                if (result.getItems() == null || result.getItems().size() <= 0) {
                    errorCode = 103;
                }
            } else {
                errorCode = 102;
            }
        }

        if (errorCode != 0) {
            onLoadError(errorCode);
        } else {
            // Only a successful load updates the offset used for the next page's request.
            saveOffset(result);
        }

        return result;
    }
    
    protected String getKey() {
        return cacheKey;
    }

    /**
     * Called from loadPage with the non-zero code; the body is empty, so subclasses override it to
     * react.
     */
    public void onLoadError(int errorCode) {
    }

    /**
     * Only values above 1800000 ms (30 minutes) are accepted; smaller or negative values keep the
     * previous setting.
     */
    public void setCustomTtl(long ttl) {
        if (ttl > 1800000L) {
            customTtl = ttl;
        }
    }


    /**
     * Stores the result's offset under "<key>_pageloader_offset_extra", which buildUri reads for
     * pages after the first.
     */
    public void saveOffset(PageResult result) {
        Prefs.putInt(getKey() + "_pageloader_offset_extra", result.getOffset());
    }

    /**
     * Replaces the builder each call. Page 0 always starts at offset 0; for example, page 2 uses
     * the offset saved by the last successful load, or 0 if none was saved.
     */
    protected URI buildUri() {
        builder = new UrlBuilder();
        builder.setKey(cacheKey).setPageIndex(pageIndex).setPageSize(pageSize);
        if (pageIndex == 0) {
            builder.setOffset(0);
        } else {
            builder.setOffset(getOffsetExtra());
        }

        return builder.build();
    }

    protected final void onLoaded(PageResult result) {
    }

    protected void onPageLoaded(PageResult page) {
        if (pageIndex == 0) {
            saveCacheTime();
        }
    }

    /**
     * Policy 1 refreshes when the cache has expired, for any page but the first, or while
     * refreshing; policy 2 always refreshes; every other policy, including 3, does not.
     */
    protected boolean shouldRefresh() {
        boolean res = false;
        if (policy == 1) {
            if (isExpired() || pageIndex != 0 || refreshing) {
                res = true;
            }
        } else if (policy == 2) {
            res = true;
        }
        return res;
    }

    /**
     * Clears the cached items when loading the first page.
     */
    protected void clearStaleCache() {
        // The memory entry is removed at once, while the item store is emptied later on the
        // IoExecutor through ClearCacheTask.
        if (isFirstPage() && ItemStore.getInstance().count(getKey()) > 0) {
            CacheManager.getInstance().remove(getKey());
            IoExecutor.post(new ClearCacheTask(this));
        }
    }

    /**
     * Policy 2 reports success without storing anything. Otherwise the result field goes into
     * memory under "<key>_<pageIndex>", and success requires the store to save exactly as many
     * items as the page holds.
     */
    public boolean storeResult(PageResult result) {
        boolean success = true;
        if (policy != 2) {
            CacheManager.getInstance().put(getKey() +"_"+ pageIndex, this.result);
            if (ItemStore.getInstance().save(getKey(), result.getItems()) != result.getItems()
                    .size()) {
                success = false;
            }
        }
        return success;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((PageResult) result);
    }

    /**
     * Falls back to Prefs, default 0, whenever the field is not positive.
     */
    protected long getCacheTime() {
        if (cacheTime <= 0) {
            cacheTime = Prefs.getLong(getCacheTimeKey(), 0l);
        }
        return cacheTime;
    }

    /**
     * Removes the memory entry under the bare key, not the page-suffixed one, and writes 0 to
     * Prefs.
     */
    protected void resetCache() {
        CacheManager.getInstance().remove(getKey());
        cacheTime = 0;
        Prefs.putLong(getCacheTimeKey(), 0L);
    }

    @Override
    protected void onPreExecute() {
        loading = false;
        startTime = System.currentTimeMillis();
    }

    /**
     * Example: key "42" gives "42_cache_time_" followed by Constants.CACHE_TIME_SUFFIX.
     */
    protected String getCacheTimeKey() {
        return getKey() + "_cache_time_" + Constants.CACHE_TIME_SUFFIX;
    }

    /**
     * The cached data of a certain slot is considered expired when it's lifetime exceeds the
     * maximum lifetime that is configured by the slot.
     *
     * @return whether the cached data has expired
     */
    protected boolean isExpired() {
        // Example: with ttl 1800000 and a cache time of 1000, the data expires once the clock
        // passes 1801000. A cache time of 0 makes it expired whenever the clock exceeds the ttl
        // itself.
        long ttl;
        if (customTtl > 0) {
            ttl = customTtl;
        } else {
            ttl = Prefs.getTtl(Long.valueOf(cacheKey));
        }
        long delta = ttl + getCacheTime();
        return System.currentTimeMillis() - delta > 0;
    }

    /**
     * Returns 108 when expired, clearing stale data only if a cache time had been recorded.
     * Otherwise it tries the memory entry for this page, then the item store; an empty store
     * yields 112.
     */
    protected int fetchFromCache() {
        ErrorHolder result = new ErrorHolder();
        if (isExpired()) {
            if (getCacheTime() > 0) {
                clearStaleCache();
            }
            result.code = 108;
        }

        if (result.code == 0) {
            this.result = CacheManager.getInstance().get(getKey() +"_"+ pageIndex);
            if (this.result == null) {
                this.result = new PageResult();
                // The ErrorHolder is passed in so that a load failure sets its code, and the empty
                // check is skipped.
                List items = ItemStore.getInstance().load(getKey(), null, null, null, result);
                if (result.code == 0) {
                    if (items.isEmpty()) {
                        ErrorHolder.setCode(result, 112);
                    } else {
                        this.result.setItems(items);
                        // Put under the bare key, while lookup above uses "<key>_<pageIndex>", so
                        // this entry does not satisfy the next page-specific lookup.
                        CacheManager.getInstance().put(getKey(), this.result);
                    }
                }
            }

        }
        return result.code;
    }
}
