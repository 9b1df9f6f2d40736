package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class VirtualFileDescriptorValidator {

    public static boolean isValidDescriptors(VirtualFileDescriptor... descriptors) {
        if (descriptors == null || descriptors.length == 0) {
            return false;
        }
        for (VirtualFileDescriptor resource : descriptors) {
            if (resource instanceof VirtualLocalFileDescriptor) {
                if (!isValidLocal((VirtualLocalFileDescriptor) resource)) {
                    return false;
                }
            } else if (resource instanceof VirtualRemoteFileDescriptor) {
                if (!isValidRemote((VirtualRemoteFileDescriptor) resource)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean hasValidPath(VirtualFileDescriptor... descriptors) {
        for (VirtualFileDescriptor descriptor : descriptors) {
            boolean isvalidPath = PathUtils.isValidPath(descriptor.getPath());
            if (isvalidPath) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidLocal(VirtualLocalFileDescriptor resource) {
        return PathValidator.isValidPath(resource.getPath()) && PathValidator.isValidPath(resource.getRealPath());
    }

    public static boolean isValidRemote(VirtualRemoteFileDescriptor resource) {
        return PathValidator.isValidPath(resource.getPath());
    }

    private VirtualFileDescriptorValidator() {
    }
}
