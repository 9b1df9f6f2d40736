package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.VirtualFileDescriptor;

import java.util.Collection;

public interface FileCreator {

    MountRegistry createFileForAccount(Account account, String fileSystemRoot, Collection<Group> accessGroups, String passkey)
            throws FileCreationException;

    MountRegistry createFileFromDescriptors(VirtualFileDescriptor[] descriptors, Collection<Group> accessGroups, String name, String path, String owner, String description)
            throws FileCreationException;

}
