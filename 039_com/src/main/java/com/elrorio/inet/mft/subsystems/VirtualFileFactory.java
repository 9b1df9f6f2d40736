package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.util.Collection;

public interface VirtualFileFactory
{
	VirtualFileSystem createFileForAccount(Account account, String home, Collection<Group> groups, String base) throws OperationException2;

	VirtualFileSystem createFileFromDescriptors(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String home, String user, String role, String base) throws OperationException2;
}
