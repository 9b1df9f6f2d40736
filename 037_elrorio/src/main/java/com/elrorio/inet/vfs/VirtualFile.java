package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Filter;
import com.elrorio.util.Resource;
import com.elrorio.util.ResourceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface VirtualFile<V extends ResourceType> extends Resource<V> {

  String getName();

  String getPath();

  AccessPermissions getAccessPermissions();

  boolean isSecured();

  boolean isDenied();

  boolean isIndexable();

  VirtualFile getChild(String name);

  boolean isWritable();

  boolean isReadable();

  long getSize();

  long getLastModified();

  void setLastModified(long time) throws IOException;

  /**
   * Returns array of this file children.
   *
   * @return files array
   * @throws IOException if i/o error occurs
   */
  FileEntry[] list() throws IOException;

  /**
   * Lists all child files applying the given filter.
   *
   * @param filter the filter
   * @return array of filtered files
   * @throws IOException if i/o error occurs
   */
  FileEntry[] listFiltered(Filter filter) throws IOException;

  /**
   * Returns this file contents.
   *
   * @param offset offset from the start of file in bytes.
   * @return file input stream.
   * @throws IOException if i/o error occurs
   */
  InputStream getInputStream(long offset) throws IOException;

  /**
   * Returns this file output stream
   *
   * @param offset offset from the start of file in bytes.
   * @return file output stream
   * @throws IOException if i/o error occurs
   */
  OutputStream getOutputStream(long offset) throws IOException;

  /**
   * Creates child file with specified name.
   *
   * @param name the child name
   * @return child file
   * @throws IOException if i/o error occurs
   */
  VirtualFile createChild(String name) throws IOException;

  void delete() throws IOException;

  /**
   * Changes internal indexable flag value.
   *
   * @param indexable the flag value
   * @throws IOException if i/o error occurs
   */
  void setIndexable(boolean indexable) throws IOException;

  void moveTo(VirtualFile target) throws IOException;

  /**
   * Returns file descriptor.
   *
   * @return file descriptor
   */
  FileEntry getDescriptor();

  boolean isAncestorOf(VirtualFile path);

  boolean isAncestorPath(String path);

}
