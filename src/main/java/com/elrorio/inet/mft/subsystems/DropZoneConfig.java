package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneConfig {
    public final String zoneName;
    public final DropZone zone;

    private String rootDirectory;
    private String uploadDirectory;
    private String archiveDirectory;

    private static String defaultPrefix;

    static {
        if (getDefaultPrefix() == null) setDefaultPrefix("");
    }

    public DropZoneConfig(String zoneName, DropZone zone) {
        String prefix = getDefaultPrefix();

        Parameters.assertStringValid(zoneName);
        this.zoneName = zoneName;

        Parameters.assertNotNull(zone);
        this.zone = zone;

        if (prefix == null) {
            Parameters.setFlags(new int[2]);
        }
    }

    public String getRootDirectory() {
        return rootDirectory;
    }

    public void setRootDirectory(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public String getUploadDirectory() {
        return uploadDirectory;
    }

    public void setUploadDirectory(String uploadDirectory) {
        this.uploadDirectory = uploadDirectory;
    }

    public String getArchiveDirectory() {
        return archiveDirectory;
    }

    public void setArchiveDirectory(String archiveDirectory) {
        this.archiveDirectory = archiveDirectory;
    }

    public static void setDefaultPrefix(String defaultPrefix) {
        DropZoneConfig.defaultPrefix = defaultPrefix;
    }

    public static String getDefaultPrefix() {
        return defaultPrefix;
    }
}
