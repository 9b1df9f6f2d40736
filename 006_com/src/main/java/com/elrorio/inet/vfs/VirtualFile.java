package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.FileFilter2;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface VirtualFile<V extends Visitable> extends Visitor<V>
{
	String getName();

	String getPath();

	String getUrl();

	AccessPermissions getPermissions();

	boolean isHidden();

	boolean isDirectory();

	boolean isFile();

	VirtualFile<?> resolve(String s);

	boolean exists() throws IOException;

	boolean canRead() throws IOException;

	long getSize() throws IOException;

	long getLastModified() throws IOException;

	void setLastModified(long timestamp) throws IOException;

	FileEntries getListing() throws IOException;

	FileEntries getFilteredListing(FileFilter2 filter) throws IOException;

	InputStream openInputStream(long offset) throws IOException;

	OutputStream openOutputStream(long offset, boolean append) throws IOException;

	VirtualFile getChild(String name) throws IOException;

	void setHidden(boolean hidden) throws IOException;

	void setAccess(boolean write, boolean read) throws IOException;

	void moveTo(VirtualFile destination) throws IOException;

	FileEntry getChildren() throws IOException;

	boolean canMoveTo(VirtualFile rename);

	boolean hasChild(String name);
}
