package com.elrorio.inet.vfs;

/**
 *  Thrown when permission is denied on a resource in the virtual file system.
 */
public class PermissionDeniedException extends VirtualFileException {
}
