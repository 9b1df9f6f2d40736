package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneBinding {

    public final String name;
    public final DropZone zone;

    private String remoteDirectory;
    private String localDirectory;
    private String tag;

    public DropZoneBinding(String name, DropZone zone) {
        Parameters.assertStringValid(name);
        Parameters[] currentPool = getPool();
        this.name = name;
        Parameters.assertNotNull(zone);
        this.zone = zone;
        if (currentPool != null) {
            int counter = Parameters.getAuxCounter();
            counter++;
            Parameters.setCounter(counter);
        }
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }



    public static void setPool(Parameters pool[]) {
        com.elrorio.inet.mft.subsystems.DropZoneBinding.pool = pool;
    }

    public static Parameters[] getPool() {
        return pool;
    }

    private static Parameters pool[];

    static {
        if (getPool() != null) {
            setPool(new Parameters[4]);
        }
    }
}
