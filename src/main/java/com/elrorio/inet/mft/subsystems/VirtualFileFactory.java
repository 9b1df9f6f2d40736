package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

public interface VirtualFileFactory {
    AccessRights createVirtualFile(Account account, String virtualPath, Collection<Group> groups, UnaryFunction<String, String> aliasMapper) throws AccessDeniedException;

    AccessRights createVirtualFileFromDescriptors(VirtualFileDescriptor[] virtualFileDescriptors, Collection<Group> groups, String domainName, String directory, UnaryFunction<String, String> aliasMapper) throws AccessDeniedException;
}
