package com.xz.rrx.bean;

/**
 * The update check's answer, read from its JSON text; version is the numeric build code.
 */
public class VersionBean {
    private String version;
    private String versionShort;
    private String changelog;
    private String installUrl;
    private long updated_at;

    public String getVersion() {
        return version;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public long getUpdated_at() {
        return updated_at;
    }
}
