package com.elrorio;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter used to return files only.
 */
final class FileOnlyFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isFile();
    }
}
