package com.elrorio.inet.vfs;

/**
 * Base class for exceptions in the virtual file system.
 */
public abstract class VirtualFileException extends Exception {
}
