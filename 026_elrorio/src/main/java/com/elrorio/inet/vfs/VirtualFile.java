package com.elrorio.inet.vfs;

import com.elrorio.util.Element;
import com.elrorio.util.ElementKind;
import com.elrorio.util.FileStat;
import com.elrorio.util.PathFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface VirtualFile<V extends ElementKind> extends Element<V> {

  String getName();

  String getPath();

  String getOwner();

  AccessPermissions getPermissions();

  boolean isHidden();

  boolean isReadOnly();

  boolean isDirectory();

  VirtualFile<?> getChild(String path);

  boolean exists() throws IOException;

  boolean canRead() throws IOException;

  long getSize() throws IOException;

  long getLastModified() throws IOException;

  void setLength(long l) throws IOException;

  FileHandle list() throws IOException;

  FileHandle listFiltered(PathFilter filterString) throws IOException;

  InputStream openInputStream(long l) throws IOException;

  OutputStream openOutputStream(long l, boolean append) throws IOException;

  VirtualFile findChild(String path) throws IOException;

  void setReadOnly(boolean readonly) throws IOException;

  void setAccess(boolean readable, boolean writeable) throws IOException;

  void moveTo(VirtualFile newFile) throws IOException;

  FileStat getMonitor() throws IOException;

  boolean isChildOf(VirtualFile parent);

  boolean isValidName(String name);


}
