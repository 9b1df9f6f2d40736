package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Filter;

import java.util.Collection;

public interface VirtualFileSystem {

  /**
   * Returns file system roots.
   *
   * @return roots array
   */
  VirtualFile[] getRoots();

  /**
   * Returns session root.
   *
   * @return the root
   */
  VirtualFile getRoot();

  void delete(String absolutePath) throws VfsLookupException;

  Collection<FileEntry> list(String absolutePath) throws VfsLookupException, VfsIOException;

  Collection<FileEntry> listFiltered(String absolutePath, Filter filter) throws VfsLookupException, VfsIOException;

  VirtualFile getFile(String path) throws VfsLookupException;

}
