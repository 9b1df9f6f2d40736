/*
 * Wraps a connected WebDavClient as a FileTransferResource, handing both the descriptor and the
 * client to the parent.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.WebDavClient;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavTransferResource extends FileTransferResource {

    public WebDavTransferResource(ResourceDescriptor descriptor, WebDavClient fileTransfer) {
        super(descriptor, fileTransfer);
    }

    /**
     * Calling this closes the resource as a side effect and always answers true.
     */
    @Override
    public boolean isClosed() {
        close();
        return true;
    }
}
