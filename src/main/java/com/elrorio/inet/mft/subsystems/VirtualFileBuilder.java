package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

public interface VirtualFileBuilder {
    FileSystem createFileFromAccount(Account account, String domainName, Collection<Group> adhocGroups, UnaryFunction<String,String> pathFormatter) throws ConfigurationException;

    FileSystem createFileFromDescriptors(VirtualFileDescriptor[] files, Collection<Group> adhocGroups, String domainName, String path, UnaryFunction<String,String> pathFormatter) throws ConfigurationException;
}
