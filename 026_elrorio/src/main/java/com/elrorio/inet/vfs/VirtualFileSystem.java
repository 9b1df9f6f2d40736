/*
 * Contract for a file system addressed by string paths: it exposes its roots, lets callers delete,
 * open or create files and resolve directories, and reports failures as VirtualFileException.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.CreateFileOptions;

/**
 * Defines standard operations on a File System
 */
public interface VirtualFileSystem
{
  VirtualFile[] getRoots();

  VirtualFile getRoot();

  void deleteFile(String s)
    throws VirtualFileException;

  FileHandle openFile(String s)
    throws VirtualFileException;

  FileHandle createFile(String s, CreateFileOptions options)
    throws VirtualFileException;

  VirtualFile getDirectory(String s)
    throws VirtualFileException;
}
