/*
 * Copies a source path to a target path, throwing any failure.
 */
package com.elrorio.inet.synchronizer.operation;

import java.nio.file.Path;

public interface PathCopier {
    void copy(Path source, Path target) throws Exception;
}
