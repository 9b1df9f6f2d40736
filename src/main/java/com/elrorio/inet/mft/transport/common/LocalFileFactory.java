/*
 * Turns a local descriptor into a LocalFile after filtering its real path through the given
 * StringFilter, optionally creating the directory first. FileSystemService builds it with a
 * PathFilter for the domain and login, and calls create only after supports accepts the
 * descriptor.
 */
package com.elrorio.inet.mft.transport.common;

import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileFactory;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.StringFilter;

import java.io.File;
import java.io.IOException;

public class LocalFileFactory implements VirtualFileFactory {

    private final StringFilter filter;

    public LocalFileFactory(StringFilter filter) {
        Assert.notNull(filter);

        this.filter = filter;
    }

    @Override
    public boolean supports(VirtualFileDescriptor descriptor) {
        return descriptor instanceof VirtualLocalFileDescriptor;
    }

    @Override
    public VirtualFile create(VirtualFileDescriptor input) throws CreationException {
        try {
            // The filtered path is set on a new descriptor built from the input, not on the
            // caller's object; the cast relies on supports having been checked.
            VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor((VirtualLocalFileDescriptor)input);
            descriptor.setRealPath(filter.apply(descriptor.getRealPath()));

            File file = new File(descriptor.getRealPath());
            // mkdirs runs only when the path is missing and createIfNotExists is set; a missing
            // path without that flag still yields a LocalFile.
            if (!file.exists() && descriptor.getCreateIfNotExists()) {
                if (!file.mkdirs()) {
                    throw new IOException("Cannot create directory: " + file.getAbsolutePath());
                }
            }
            return new LocalFile(descriptor);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }
}
