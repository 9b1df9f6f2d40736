package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneBinding {

    public final String name;
    public final DropZone zone;
    private String displayName;
    private String ownerName;
    private String notes;

    private static int[] initMarker;

    static {
        if (getInitMarker() == null) {
            setInitMarker(new int[2]);
        }
    }

    public DropZoneBinding(String name, DropZone zone) {
        int[] markerAtStart = getInitMarker();
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertNotNull(zone);
        this.zone = zone;
        if (markerAtStart == null)
            Parameters.setFlag(!Parameters.getSecondaryFlag());
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public static void setInitMarker(int[] initMarker) {
        DropZoneBinding.initMarker = initMarker;
    }

    public static int[] getInitMarker() {
        return initMarker;
    }
}
