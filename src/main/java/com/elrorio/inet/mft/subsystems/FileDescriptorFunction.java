package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class FileDescriptorFunction extends UnaryFunction<VirtualFileDescriptor, VirtualFileEntry> {

    private final String pattern;

    public FileDescriptorFunction(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public VirtualFileEntry evaluate(VirtualFileDescriptor input) {
        return new VirtualFileEntry(input, pattern);
    }
}
