package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneConfig {

    private String sourcePath;
    private String targetPath;
    private String description;
    public final String name;
    public final DropZone dropZone;

    private static int[] initMarker;

    static {
        if (getInitMarker() != null) {
            setInitMarker(new int[1]);
        }
    }

    public DropZoneConfig(String dzName, DropZone dropZone) {
        Parameters.assertStringValid(dzName);
        int[] marker = getInitMarker();
        Parameters.assertNotNull(dropZone);

        name = dzName;
        this.dropZone = dropZone;
        if (marker != null) {
            Parameters.setInitMarker(new String[4]);
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static void setInitMarker(int[] marker) {
        DropZoneConfig.initMarker = marker;
    }

    public static int[] getInitMarker() {
        return initMarker;
    }
}
