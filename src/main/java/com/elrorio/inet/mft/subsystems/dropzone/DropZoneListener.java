package com.elrorio.inet.mft.subsystems.dropzone;

public interface DropZoneListener {
    void onAdded(DropZoneDialog2 dialog);

    void onRemoved(DropZoneDialog2 dialog);
}
