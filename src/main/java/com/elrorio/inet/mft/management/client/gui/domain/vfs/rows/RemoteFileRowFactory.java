/*
 * Answers row-creation requests for remote file descriptors by wrapping them in a RemoteFileRow.
 * It is registered through its base class constructor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs.rows;

import com.elrorio.inet.mft.management.client.gui.domain.vfs.CreateVirtualFileDescriptorRowRequest;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.event.EventContext;

public class RemoteFileRowFactory extends AbstractFactory {

    public RemoteFileRowFactory(final EventContext context) {
        super(context);
    }

    public void handle(final CreateVirtualFileDescriptorRowRequest request) {
        final VirtualFileDescriptor descriptor = request.getDescriptor();
        // Other descriptor types are ignored here, and this handler leaves the request's row unset
        // for them.
        if (descriptor instanceof VirtualRemoteFileDescriptor) {
            request.setRow(new RemoteFileRow((VirtualRemoteFileDescriptor)descriptor));
        }
    }
}
