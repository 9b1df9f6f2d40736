package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneRef {
    private static String[] decodedStrings;
    public final String name;
    public final DropZone dropZone;
    private String displayName;
    private String ownerName;
    private String notes;

    public DropZoneRef(String name, DropZone dropZone) {
        String[] dropZoneRefStrings = getDecodedStrings();
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertNotNull(dropZone);
        this.dropZone = dropZone;
        if (dropZoneRefStrings != null) {
            Parameters.setMarker(new String[5]);
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public static void setDecodedStrings(String[] strings) {
        decodedStrings = strings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    static {
        if (getDecodedStrings() != null) {
            setDecodedStrings(new String[4]);
        }
    }
}
