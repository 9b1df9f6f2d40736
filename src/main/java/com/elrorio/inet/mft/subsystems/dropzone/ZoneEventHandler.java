package com.elrorio.inet.mft.subsystems.dropzone;

public interface ZoneEventHandler {

    void onZoneRenamed(DeleteDropZoneTask task, String targetName);
    void onZoneSelected(DeleteDropZoneTask task);
}
