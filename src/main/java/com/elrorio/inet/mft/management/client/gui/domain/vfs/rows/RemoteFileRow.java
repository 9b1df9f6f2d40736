package com.elrorio.inet.mft.management.client.gui.domain.vfs.rows;

import com.elrorio.inet.mft.management.client.gui.domain.vfs.VirtualFileDescriptorRow;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;

/**
 * <p><code>RemoteFileRow</code> wraps <code>VirtualRemoteFileDescriptor</code> instance.</p>
 *
 * @see VirtualRemoteFileDescriptor
 */
class RemoteFileRow implements VirtualFileDescriptorRow {

    /**
     * <p>Permissions serializer.</p>
     */
    private static final AccessPermissionsSerializer SERIALIZER = new AccessPermissionsSerializer();

    /**
     * <p>Remote file descriptor instance.</p>
     */
    private final VirtualRemoteFileDescriptor descriptor;

    /**
     * <p>Construct class instance.</p>
     *
     * @param descriptor descriptor instance
     */
    public RemoteFileRow(final VirtualRemoteFileDescriptor descriptor) {
        // A row always wraps a non-null remote descriptor.
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * <p>Return virtual path.</p>
     *
     * @return string representation
     */
    public String getPath() {
        // The display path always ends with the separator. With "/", "/remote" shows as
        // "/remote/". The descriptor's stored path is left unchanged.
        final String path = descriptor.getPath();
        return path.endsWith(PathSystem.getSeparator()) ? path : path + PathSystem.getSeparator();
    }

    /**
     * <p>Return remote resource name.</p>
     *
     * @return descriptor name
     */
    public String getDetails() {
        // For remote entries the details column shows the resource name instead of a real local
        // path.
        return descriptor.getName();
    }

    /**
     * <p>Return access permissions.</p>
     *
     * @return permissions codes
     */
    public String getPermissions() {
        // Shown as the 9-character permission code, for example "---------" when nothing is
        // allowed.
        return SERIALIZER.storePermissions(descriptor.getAccessPermissions());
    }

    /**
     * <p>Return descriptor instance.</p>
     *
     * @return descriptor instance
     */
    public VirtualFileDescriptor getDescriptor() {
        return descriptor;
    }
}
