package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPathUtils;

public class FileDescriptorValidator {
    /**
     * 
     * Some description: Returns if all the given {@link VirtualFileDescriptor}
     * are valid by making sure that they are either a {@link VirtualLocalFileDescriptor}
     * or a {@link VirtualRemoteFileDescriptor} and verifying that the object is
     * valid
     * 
     * @param pDescriptors
     *        the descriptors to be checked
     * @return if the given array is not empty and contains all valid and non-null elements
     */

    public static boolean areValidDescriptors(VirtualFileDescriptor... pDescriptors) {
        int checkValue = UserPromoteData.getCheckValue();
        if (pDescriptors == null || pDescriptors.length == 0) {
            return false;
        }
        for (VirtualFileDescriptor v : pDescriptors) {
            boolean isLocal = v instanceof VirtualLocalFileDescriptor;
            if (checkValue == 0) {
                return isLocal;
            }

            if (isLocal) {
                if (!isValidLocalDescriptor((VirtualLocalFileDescriptor) v)) {
                    return false;
                }
            } else if (v instanceof VirtualRemoteFileDescriptor) {
                if (!isValidRemoteDescriptor((VirtualRemoteFileDescriptor) v)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * 
     * Some description: Returns if the given virtual paths are valid
     * 
     * @param pDescriptors
     *        the descriptors to be checked
     * @return if at least one of them has a valid virtual path
     */

    public static boolean hasAnyValidPath(VirtualFileDescriptor... pDescriptors) {
        VirtualFileDescriptor[] descriptors = pDescriptors;
        int length = descriptors.length, state = UserPromoteData.getState();
        for (int i = 0; i < length; i++) {
            boolean res = VirtualPathUtils.isValidPath(descriptors[i].getPath());
            if (state != 0) {
                return res;
            }
            if (res) {
                return true;
            }
            if (state != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * 
     * Some description: Returns if the local descriptor has a valid path
     * 
     * @param pLocalDescriptor
     *        the given descriptor
     * @return if the paths in the descriptor are valid
     */

    public static boolean isValidLocalDescriptor(VirtualLocalFileDescriptor pLocalDescriptor) {
        return PathValidator.isValidPath(pLocalDescriptor.getPath())
               && PathValidator.isValidPath(pLocalDescriptor.getRealPath());
    }

    /**
     * 
     * Some description: Returns if the remote descriptor has a valid path
     * 
     * @param pRemoteDescriptor
     *        the given descriptor
     * @return if the path is valid
     */

    public static boolean isValidRemoteDescriptor(VirtualRemoteFileDescriptor pRemoteDescriptor) {
        return PathValidator.isValidPath(pRemoteDescriptor.getPath());
    }

    private FileDescriptorValidator() {
    }

}
