package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class ZoneHandle {
    public final String zoneName;
    public final DropZone zone;

    private String alias;
    private String note;
    private String tag;

    private static boolean initialized;

    static {
        if (needsInitialization()) {
            setInitialized(true);
        }
    }

    public ZoneHandle(String zoneName, DropZone zone) {
        boolean initFlag = needsInitialization();
        Parameters.assertStringValid(zoneName);
        this.zoneName = zoneName;

        Parameters.assertNotNull(zone);
        this.zone = zone;

        if (initFlag) {
            Parameters.mark("");
        }
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static void setInitialized(boolean aInitialized) {
        initialized = aInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean needsInitialization() {
        return !isInitialized();
    }
}
