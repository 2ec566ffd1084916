/*
 * load hands a RequestTask to IoExecutor. The task records any error reported through onLoadError,
 * and when it finishes it passes its page and that code to deliver. deliver turns them into one
 * success or one failure call on the listener.
 */
package com.cmcm.picks.internal;

import com.cmcm.net.IoExecutor;
import com.cmcm.picks.internal.loader.PageLoadTask;
import com.cmcm.picks.internal.loader.PageResult;

import java.util.ArrayList;

/**
 * Loads the first ad page of a placement through PageLoadTask: from the cache while its ttl lasts
 * (policy 1), or always from the server (policy 2) when the cache is off.
 */
public class AdRequest {

    public static final int DEFAULT_PAGE_SIZE = 10;

    private final String posId;
    private boolean useCache = true;
    private int loadSize = DEFAULT_PAGE_SIZE;
    private AdRequestListener listener;

    public AdRequest(String posId) {
        this.posId = posId;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setLoadSize(int loadSize) {
        // Zero or negative sizes are ignored, so the last valid size stays, which is 10 by
        // default.
        if (loadSize > 0) {
            this.loadSize = loadSize;
        }
    }

    public void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    public void load() {
        IoExecutor.executeTask(new RequestTask(), new Void[0]);
    }

    void deliver(PageResult page, int errorCode) {
        if (listener == null) {
            return;
        }
        // Success needs both no recorded error and a non-null page. The items are copied into a
        // new list, so the response does not share the page's own list.
        if (errorCode == 0 && page != null) {
            listener.onSuccess(new AdResponse(new ArrayList(page.getItems()), 0));
        } else {
            // A null page with no recorded error is reported as 116, so a failure never carries
            // code 0.
            listener.onFailure(new AdResponse(null, errorCode == 0 ? 116 : errorCode));
        }
    }

    class RequestTask extends PageLoadTask {
        private int errorCode = 0;

        /**
         * The outer fields are read here, when load builds the task, so setters called after load
         * do not change that request.
         */
        RequestTask() {
            super(0, loadSize, posId, false, useCache ? 1 : 2, null);
        }

        @Override
        public void onLoadError(int code) {
            errorCode = code;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            deliver((PageResult) result, errorCode);
        }
    }
}
