package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class VirtualFileDescriptorFunction extends UnaryFunction<VirtualFileDescriptor, VirtualFileEntry> {

    private final String directory;

    //~--- constructors -------------------------------------------------------

    public VirtualFileDescriptorFunction(String directory) {
        this.directory = directory;
    }

    //~--- methods ------------------------------------------------------------

    @Override
    public VirtualFileEntry evaluate(VirtualFileDescriptor fileDescriptor) {
        return new VirtualFileEntry(fileDescriptor, directory);
    }
}
