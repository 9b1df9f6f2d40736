package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import javax.ws.rs.FormParam;

public class DropZoneData {

    static {
        if (getCachedValue() == null) {
            setCachedValue("");
        }
    }

    public String name;

    @FormParam("account")
    public String account;

    @FormParam("path")
    public String path;

    @FormParam("createpath")
    public boolean createDirectoryIfNotExists;

    @FormParam("overwritefile")
    public boolean overwriteFileIfExists;

    @FormParam("theme")
    public String theme;

    public String owner;

    public String uri;

    @VersionParam
    public int version;

    private static String cachedValue;

    public static void setCachedValue(String value) {
        cachedValue = value;
    }

    public static String getCachedValue() {
        return cachedValue;
    }

}
