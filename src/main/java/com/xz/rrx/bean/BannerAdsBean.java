/*
 * Plain serializable holder for one banner asset record: eight string fields, each with a plain
 * setter and getter. No method checks or converts a value, so whatever strings are set are
 * returned as they are.
 */
package com.xz.rrx.bean;

import java.io.Serializable;

/**
 * Fields start as null and stay null until their setter is called. Java serialization can write
 * this object, since all of its state is String.
 */
public class BannerAdsBean implements Serializable{
    private  String assets_id;
    private   String type;
    private   String url;
    private   String link;
    private    String extra_content;
    private   String platform;
    private  String version;
    private   String created_at;
    public void setAssets_id(String assets_id) {
        this.assets_id = assets_id;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setExtra_content(String extra_content) {
        this.extra_content = extra_content;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public String getAssets_id() {
        return assets_id;
    }
    public String getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
    public String getLink() {
        return link;
    }
    public String getExtra_content() {
        return extra_content;
    }
    public String getPlatform() {
        return platform;
    }
    public String getVersion() {
        return version;
    }
    public String getCreated_at() {
        return created_at;
    }

}
