package com.elrorio.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that returns whether or not a filename references a file.
 */
final class FileNameIsFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File directory, String name) {
        return new File(directory, name).isFile();
    }

}
