package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneBinding {

    public final String name;
    public final DropZone dropZone;
    private String label;
    private String description;
    private String contact;
    private static int initState;

    public DropZoneBinding(String name, DropZone dropZone) {
        int state = getInitState();
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertNotNull(dropZone);
        this.dropZone = dropZone;
        if (state == 0) {
            Parameters.setSharedState("");
        }

    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContact() {
        return this.contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }


    public static void setInitState(int i) {
        initState = i;
    }

    public static int getInitState() {
        return initState;
    }

    public static int initCode() {
        if (getInitState() == 0) {
            return 45;
        }

        return 0;
    }

    static {
        if (getInitState() == 0) {
            setInitState(51);
        }

    }
}
