package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;

public interface DropZoneDialogListener {
    void onZoneSaved(SaveDropZoneTask task, DropZoneDescriptor zone);

    void onDialogCancelled(SaveDropZoneTask task);
}
