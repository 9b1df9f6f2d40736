package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Parameters;

public class DropZoneSettings {

    public  final DropZone dropZone;
    public  final String name;
    private String owner;
    private String fileMask;
    private String remark;

    public DropZoneSettings(String name, DropZone dropZone) {
        int state = getInitState();
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertNotNull(dropZone);
        this.dropZone = dropZone;
        if (state == 0) {
            Parameters.setFlags(new int[5]);
        }
    }

    public String getFileMask() {
        return fileMask;
    }

    public void setFileMask(String fileMask) {
        this.fileMask = fileMask;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    static {
        // Sets the initial state on first load
        if (getInitState() == 0) {
            setInitState(40);
        }
    }

    public static void setInitState(int initState) {
        DropZoneSettings.initState = initState;
    }

    public static int getInitState() {
        return initState;
    }

    private static int initState;

    public static int getLimit() {
        if (getInitState() == 0) {
            return 22;
        }
        return 0;
    }
}
