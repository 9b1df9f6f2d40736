package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneHandle {
    public final String zoneName;
    public final DropZone dropZone;
    private String label;
    private String path;
    private String owner;
    
    private static String[] staticValues;

    static {
        if(getStaticValues() != null) {
            setStaticValues(new String[4]);
        }
    }
    
    public DropZoneHandle(String zoneName, DropZone dropZone) {
        String[] values = getStaticValues();
        Parameters.assertStringValid(zoneName);
        this.zoneName = zoneName;
        Parameters.assertNotNull(dropZone);
        this.dropZone = dropZone;
        if(values != null) {
            Parameters.setStaticValues(new int[5]);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public static void setStaticValues(String[] staticValues) {
        DropZoneHandle.staticValues = staticValues;
    }

    public static String[] getStaticValues() {
        return staticValues;
    }
}
