package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;
import com.elrorio.util.Parameters;

import javax.ws.rs.FormParam;

public class DropZoneData {

    public  String       name;
    @FormParam("account")
    public  String       account;
    @FormParam("path")
    public  String       path;
    @FormParam("createpath")
    public boolean       createDirectoryIfNotExists;
    @FormParam("overwritefile")
    public boolean       overwriteFileIfExists;
    @FormParam("theme")
    public String        theme;
    public  String       owner;
    public  String       uri;
    @VersionParam
    public int           version;

    private static Parameters[] parametersCache = null;

    static {
        if (getParametersCache() == null) {
            setParametersCache(new Parameters[5]);
        }
    }

    public static void setParametersCache(Parameters[] cache) {
        parametersCache = cache;
    }

    public static Parameters[] getParametersCache()
    {
        return parametersCache;
    }

}
