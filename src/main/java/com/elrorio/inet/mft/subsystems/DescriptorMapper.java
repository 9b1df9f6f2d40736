package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

/**
 * Function used to convert virtual file descriptor to a file descriptor entry.
 */
public class DescriptorMapper extends UnaryFunction<VirtualFileDescriptor, FileDescriptorEntry> {

    private final String basePath;

    public DescriptorMapper(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public FileDescriptorEntry evaluate(VirtualFileDescriptor source) {
        return new FileDescriptorEntry(source, basePath);
    }

}
