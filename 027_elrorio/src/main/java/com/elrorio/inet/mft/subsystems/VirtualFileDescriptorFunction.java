package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class VirtualFileDescriptorFunction extends UnaryFunction<VfsEntry, VirtualFileDescriptor> {

    @Override
    public VirtualFileDescriptor evaluate(VfsEntry item) {
        return item.descriptor;
    }


}
