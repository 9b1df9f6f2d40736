package com.elrorio.inet.vfs;

import com.elrorio.util.FileFilter2;

public interface VirtualFileSystem
{
	VirtualFile[] listRoots();

	VirtualFile getRoot();

	void delete(String s) throws FileWriteException;

	FileEntries openFile(String s) throws FileWriteException;

	FileEntries getFilteredFile(String s, FileFilter2 filter) throws FileWriteException;

	VirtualFile getFile(String s) throws FileWriteException;
}
