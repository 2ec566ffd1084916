/*
 * Plain holder for a source's header details: id, URL, title, icon URL and description, with
 * getters and setters for each.
 */
package com.cmcm.picks.internal.loader;

/**
 * 来源头部信息
 */
public class SourceInfo {
    private String id;
    private String url;
    private String title;
    private String iconUrl;
    private String desc;

    /**
     * Leaves every field null until the setters are called.
     */
    public SourceInfo(){
    }

    /**
     * Arguments are stored in the order id, url, title, iconUrl, desc, with no null or format
     * checks.
     */
    public SourceInfo(String id,String url,String title,String iconUrl,String desc){
        this.id =  id;
        this.url = url;
        this.title = title;
        this.iconUrl = iconUrl;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
