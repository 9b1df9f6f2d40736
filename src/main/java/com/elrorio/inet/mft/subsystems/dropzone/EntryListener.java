package com.elrorio.inet.mft.subsystems.dropzone;

public interface EntryListener {
    void onAdded(DropZonePurgeTask task);

    void onRemoved(DropZonePurgeTask task);
}
