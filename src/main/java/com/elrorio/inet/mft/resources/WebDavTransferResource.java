package com.elrorio.inet.mft.resources;

import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavTransferResource extends FileTransferResource {

    public WebDavTransferResource(ResourceDescriptor descriptor, WebDavFileTransfer transfer) {
        super(descriptor, transfer);
    }

    /**
     * Any call to isClosed ends the resource, even when it is used only as a status check.
     */
    public boolean isClosed() {
        // Closes the transfer and always reports the resource as closed.
        close();
        return true;
    }
}
