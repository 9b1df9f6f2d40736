package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter that returns whether or not a passed in Abstract Path is a file.
 */
final class FileOnlyFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }

}
