/*
 * Answers row-creation requests for local file descriptors by wrapping them in a LocalFileRow. It
 * is registered through its base class constructor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs.rows;

import com.elrorio.inet.mft.management.client.gui.domain.vfs.CreateVirtualFileDescriptorRowRequest;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.event.EventContext;

public class LocalFileRowFactory extends AbstractFactory {

    public LocalFileRowFactory(final EventContext context) {
        super(context);
    }

    public void handle(final CreateVirtualFileDescriptorRowRequest request) {
        final VirtualFileDescriptor descriptor = request.getDescriptor();
        // Other descriptor types are ignored here, and this handler leaves the request's row unset
        // for them.
        if (descriptor instanceof VirtualLocalFileDescriptor) {
            request.setRow(new LocalFileRow((VirtualLocalFileDescriptor)descriptor));
        }
    }
}
