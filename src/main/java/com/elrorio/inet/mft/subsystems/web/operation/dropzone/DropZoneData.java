package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class DropZoneData {

    public static void setIntBuffer(int[] intBuffer) {
        DropZoneData.intBuffer = intBuffer;
    }

    public static int[] getIntBuffer() {
        return intBuffer;
    }

    public String name;

    @FormParam("account")
    public String account;

    @FormParam("path")
    public String path;

    @FormParam("password")
    @DefaultValue("")
    public String password;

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

    private static int[] intBuffer;

    static {
        int[] intBuffer = getIntBuffer();
        if (null == intBuffer) {
            setIntBuffer(new int[5]);
        }
    }
}
