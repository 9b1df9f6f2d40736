package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class DescriptorToFileFunction extends UnaryFunction<VirtualFileDescriptor, VfsEntry> {
    
    private final String prefix;
    
    public DescriptorToFileFunction(String pathPrefix) {
        super();
        prefix = pathPrefix;
    }

    @Override
    public VfsEntry evaluate(VirtualFileDescriptor arg) {
        return new VfsEntry(arg, prefix);
    }

}
