package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemView;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;

import java.util.Collection;

public interface VirtualFileResolver {

    FileSystemView resolveFile(Account account, String otherGroup, Collection<Group> definedGroups, String otherId)
            throws VirtualFileException;

    FileSystemView resolveDescriptors(VirtualFileDescriptor[] descriptors, Collection<Group> definedGroups, String id,
            String destId, String path, String groupPath) throws VirtualFileException;
}
