package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.util.Collection;

public interface FileSelector {
    public VirtualFileSystem getFiles(Account account, String password, Collection<Group> groups, String variableValue) throws SubsystemRootException;

    public VirtualFileSystem getFilesFromDescriptors(VirtualFileDescriptor<?>[] descriptors, Collection<Group> groups, String login, String password, String variableValue, final String ownerName) throws SubsystemRootException;
}
