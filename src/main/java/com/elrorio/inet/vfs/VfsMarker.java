package com.elrorio.inet.vfs;

/**
 * A marker interface.
 */
public interface VfsMarker {
}
