package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

public interface DropZoneTemplateModel
    extends TemplateModel
{
    
    String getDropZoneId();
    
    boolean isFileUploadMetadataRequired();
    
    boolean isFileTransferTypeControlAllowed();

    /**
     * The connection timeout
     *
     * @return The connection timeout or -1 if unknown.
     */
    long getConnectionTimeout();
    
}
