package com.elrorio.inet;

import com.elrorio.util.octane;

import java.io.File;

/**
 * FileCopyStrategy that copies the source file to the destination as is.
 */
final class DefaultFileCopier implements FileCopyStrategy {
    public void copyFile(File source, File destination) throws FileCopyException {
        try {
            octane.copy(source, destination);
        } catch (Exception e) {
            throw new FileCopyException(e);
        }
    }
}
