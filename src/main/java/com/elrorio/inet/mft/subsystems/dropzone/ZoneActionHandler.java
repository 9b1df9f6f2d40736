package com.elrorio.inet.mft.subsystems.dropzone;

public interface ZoneActionHandler {

    void onCreate(DropZoneDialog dialog);
    void onRemove(DropZoneDialog dialog);
    void onRename(DropZoneDialog dialog, String newName);
}
