package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class VirtualFileEntryFunction extends UnaryFunction<VirtualFileDescriptor, ResolveRequest> {

    private final String basePath;

    public VirtualFileEntryFunction(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public ResolveRequest evaluate(VirtualFileDescriptor descriptor) {
        return new ResolveRequest(
                descriptor,
                basePath
        );
    }

}
