/*
 * Holds one file's metadata, with every value stored as a string. Callers fill it through setters
 * and send it with toMap. Id, url, title, content, duration and creation time can be read back,
 * while size, filename and type can only be written.
 */
package com.xz.rrx.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An uploaded file record (image, audio or video). Values are text, e.g. duration in milliseconds.
 */
public class FileBean implements Serializable {
    private String file_id;
    private String url;
    private String title;
    private String content;
    private String duration;
    private String size;
    private String filename;
    private String type;
    private String created_at;

    /**
     * The fields the upload/add_file form post carries; Retrofit leaves out null values.
     */
    public Map<String, String> toMap() {
        // Only six fields go in: file_id, url and created_at are never sent. Unset fields still
        // appear as keys with null values. For example, a record with only filename and type set
        // gives six keys, four of them null.
        Map<String, String> map = new HashMap<>();
        map.put("filename", filename);
        map.put("size", size);
        map.put("type", type);
        map.put("title", title);
        map.put("content", content);
        map.put("duration", duration);
        return map;
    }

    public String getFile_id() {
        return file_id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
