package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class VirtualFileEntryFunction extends UnaryFunction<VirtualFileDescriptor, VirtualFileEntry> {

    private final String prefix;

    public VirtualFileEntryFunction(String prefixToRemove) {
        this.prefix = prefixToRemove;
    }

    @Override
    public VirtualFileEntry evaluate(VirtualFileDescriptor descriptor) {
        return new VirtualFileEntry(descriptor, prefix);
    }

}
