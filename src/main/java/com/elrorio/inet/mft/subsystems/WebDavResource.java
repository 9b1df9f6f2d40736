package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavResource extends FileTransferResource {
    public WebDavResource(ResourceDescriptor descriptor, WebDavFileTransfer connection) {
        super(descriptor, connection);
    }

    public boolean isClosed() {
        close();
        return true;
    }
}
