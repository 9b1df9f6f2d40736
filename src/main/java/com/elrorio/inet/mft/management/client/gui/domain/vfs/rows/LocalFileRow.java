package com.elrorio.inet.mft.management.client.gui.domain.vfs.rows;

import com.elrorio.inet.mft.management.client.gui.domain.vfs.VirtualFileDescriptorRow;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;

/**
 * <p><code>LocalFileRow</code> wraps <code>VirtualLocalFileDescriptor</code> instance.</p>
 *
 * @see VirtualLocalFileDescriptor
 */
class LocalFileRow implements VirtualFileDescriptorRow {

    /**
     * <p>Permissions serializer.</p>
     */
    private static final AccessPermissionsSerializer SERIALIZER = new AccessPermissionsSerializer();

    /**
     * <p>Local file descriptor instance.</p>
     */
    private final VirtualLocalFileDescriptor descriptor;

    /**
     * <p>Construct class instance.</p>
     *
     * @param descriptor descriptor instance
     */
    public LocalFileRow(final VirtualLocalFileDescriptor descriptor) {
        // A row always wraps a non-null local descriptor.
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * <p>Return virtual path.</p>
     *
     * @return string representation
     */
    public String getPath() {
        // The display path always ends with the path separator. With "/" as separator, "/data"
        // shows as "/data/" and "/data/" stays as is. The descriptor's stored path is left
        // unchanged.
        final String path = descriptor.getPath();
        return path.endsWith(PathSystem.getSeparator()) ? path : path + PathSystem.getSeparator();
    }

    /**
     * <p>Return real path.</p>
     *
     * @return real local path
     */
    public String getDetails() {
        return descriptor.getRealPath();
    }

    /**
     * <p>Return access permissions.</p>
     *
     * @return permissions codes
     */
    public String getPermissions() {
        // Shown as the 9-character permission code, for example "RWDAFDMRI" when everything is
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
