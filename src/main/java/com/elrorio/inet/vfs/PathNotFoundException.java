package com.elrorio.inet.vfs;

/**
 * Thrown when a path is not found in a virtual file system.
 */
public class PathNotFoundException extends VirtualFileException {
}
