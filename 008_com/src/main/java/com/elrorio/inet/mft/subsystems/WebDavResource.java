package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavResource extends CachedFileTransfer {

    public WebDavResource(ResourceDescriptor descriptor, WebDavFileTransfer ft) {
        super(descriptor, ft);
    }

    @Override
    public boolean isClosed() {
        close();
        return true;
    }
}
