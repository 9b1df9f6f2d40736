package com.elrorio.inet.mft.subsystems.dropzone;

public interface DropZoneDialogCallbacks {

    void onAdded(DropZoneDialogs dropZoneDialogs);

    void onNoSelection(DropZoneDialogs dropZoneDialogs);

    void onNameTaken(DropZoneDialogs dropZoneDialogs);

    void onInvalid(DropZoneDialogs dropZoneDialogs);

    void onWarningDismissed(DropZoneDialogs dropZoneDialogs);

    void onDeleteConfirmed(DropZoneDialogs dropZoneDialogs, String targetName);

    void onDeleteCancelled(DropZoneDialogs dropZoneDialogs);

    void onOverwriteConfirmed(DropZoneDialogs dropZoneDialogs, String targetName);

    void onOverwriteCancelled(DropZoneDialogs dropZoneDialogs);
}
