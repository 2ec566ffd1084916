package com.cmcm.adsdk;

/**
 * Add new values at the end only. Anything that stores ordinal() or sorts with compareTo() would
 * shift if values were inserted or reordered.
 */
public enum AdEvent {

    /**
     * DEFAULT is ordinal 0.
     */
    DEFAULT,

    NO_LOAD,

    LOAD,

    LOADED,

    //event ad load failed
    LOADFAIL,

    DATA_ERROR,

    //event get a ad view
    GET_VIEW,

    //event ad view show
    SHOW,

    //event ad view show fail
    SHOW_FAIL,

    //event ad view show success

    SHOW_SUCCESS,

    PARSE_START,

    PARSE_SUCCESS,

    PARSE_FAIL,

    //event report show
    REPORT_SHOW,

    //event report click
    REPORT_CLICK,

    DATA_LOADED,

    //event static image loaded
    STATIC_IMAGE_LOADED,

    //event gif image loaded
    GIF_IMAGE_LOADED,

    //event data and static image loaded
    DATA_STATIC_IMAGE_LOADED,

    //event data and gif image loaded
    DATA_GIF_IMAGE_LOADED,

    //event ad impression
    IMPRESSION,

    //event ad end impress
    END_IMPRESSION,

    CLICKVIEW,

    //event click-skip button
    CLICKSKIP,

    //event ad tips impression
    TIPS_IMPRESSION,

    //event ad tips click
    TIPS_CLICK,

    //event box show default imag for data time out
    BOX_DEFAULT_IAMG_IMPRESSION_FOR_DATA_TIME_OUT,

    //event box show default imag for image time out
    BOX_DEFAULT_IAMG_IMPRESSION_FOR_IMAGE_TIME_OUT,

    DOWNLOAD_START,

    DOWNLOAD_SUCCESS,

    DOWNLOAD_FAIL,

    /**
     * valueOf() is case-sensitive, so "GET_AD" will not resolve to this constant.
     */
    GET_Ad,

    //广告过期
    AD_EXPIRED,

    //视图创建成功
    CREATE_VIEW_SUCCESS,

    //视图创建失败
    CREATE_VIEW_FAIL,

    //配置开始
    CONFIG_START,

    //配置成功
    CONFIG_SUCCESS,

    //配置失败
    CONFIG_FAIL,

    //配置为空
    GET_CONFIG_NULL,

    //广告开始加载
    LOAD_START,

    LOAD_AD_START,

    //广告加载成功
    LOAD_AD_SUCCESS,

    //广告加载失败
    LOAD_AD_FAIL,

    LOAD_TOTAL,

    //回调成功
    CALLBACK_SUCCESS,

    CALLBACK_FAILED,

    CLICKED,

    BANNER_LOAD,

    BANNER_LOADED,

    BANNER_FAILED,

    //广告获取成功
    GET_AD_SUCCESS,

    //广告获取失败
    GET_AD_FAIL,

    LOAD_START_FAIL,

    //正在加载中
    LOADING,

    //缓存中加载成功
    LOADED_FROM_CACHE,

    DOWNLOAD_REMOVE,

    GET_FEED_AD,

    //广告信息流获取成功
    GET_FEED_AD_SUCCESS,

    //广告信息流获取失败
    GET_FEED_AD_FAIL,

    //请求的次数
    FEED_AD_REQUEST_NUM,

    //消重的次数
    FEED_AD_DUPLICATE_NUM,

    //请求失败的次数
    FEED_AD_REQUEST_FAIL_NUM,

    //请求成功
    FEED_AD_REQUEST_SUCCESS_NUM,

    //信息流广告加载失败
    FEED_AD_FAIL,

    FEED_AD_TITLE_CACHE_DELETE_NUM,

    //最大请求次数
    FEED_AD_REQUEST_MAX_TIME_NUM,

    //从缓存中获取信息流失败
    GET_FEED_AD_FAIL_FROM_CACHE,

    //从juhe缓存中获取信息流失败
    GET_FEED_AD_FAIL_FROM_JUHE_CACHE,

    //从消重缓存中获取信息流失败
    GET_FEED_AD_FAIL_FROM_DUPLE_CACHE,

    //从缓存中获取信息流成功
    GET_FEED_AD_SUCCESS_FROM_CACHE,

    //从juhe缓存中获取信息流成功
    GET_FEED_AD_SUCCESS_FROM_JUHE_CACHE,

    //从消重中获取信息流成功
    GET_FEED_AD_SUCCESS_FROM_DUPLE_CACHE,

    FEED_AD_REQUEST_2,

    FEED_AD_REQUEST_4,

    FEED_AD_REQUEST_8,

    FEED_AD_REQUEST_16,

    FEED_AD_PRELOAD_NUM,

    //调用getAd加载的广告的数量
    FEED_AD_ONCE_GETAD_LOAD_NUM,

    FEED_AD_ONCE_LOAD_NUM,

    //调用getAd时加载出来的不出广告的数量
    FEED_AD_ONCE_GETAD_LOAD_FAIL_NUM,

    //调用getAd时加载出来的出广告的数量
    FEED_AD_ONCE_GETAD_LOAD_SUCCESS_NUM,

    //请求时加载出来的不出广告的数量
    FEED_AD_ONCE_LOAD_FAIL_NUM,

    //请求时加载出来的出广告的数量
    FEED_AD_ONCE_LOAD_SUCCESS_NUM,

    DELETE_AD_FROM_CACHE,

    DELETE_AD_FROM_DUPL_AD_CACHE,

    DELETE_EXPIRED_AD,

    /**
     * The trailing semicolon is only required if fields or methods are added after the constants.
     */
    GET_FEED_AD_NOT_REQUEST_COMPLETE
    ;
}
