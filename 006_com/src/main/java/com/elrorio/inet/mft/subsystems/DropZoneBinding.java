package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneBinding {

    public final String   name;

    public final DropZone zone;
    private String        label;
    private String        folder;
    private String        alias;
    private static boolean skipChecks;

    static {
        if (!isChecksEnabled()) {
            setSkipChecks(true);
        }
    }

    public DropZoneBinding(String name, DropZone zone) {
        boolean checksEnabled = isChecksEnabled();
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertNotNull(zone);
        boolean enabled = checksEnabled;
        this.zone = zone;
        if (!enabled) {
            Parameters.setFlags(new Parameters[1]);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public static void setSkipChecks(boolean skipChecks) {
        DropZoneBinding.skipChecks = skipChecks;
    }

    public static boolean isSkipChecks() {
        return skipChecks;
    }

    public static boolean isChecksEnabled() {
        return !isSkipChecks();
    }
}
