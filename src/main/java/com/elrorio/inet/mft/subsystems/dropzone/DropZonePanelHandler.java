package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;

public interface DropZonePanelHandler {

    void onAdd(DropZonePanel owner);

    void onEdit(DropZonePanel owner, DropZoneDescriptor descriptor);

    void onDelete(DropZonePanel owner, String zoneName);

    void onDuplicate(DropZonePanel owner, String zoneName);

    String getStatus(String descriptorName);
}
