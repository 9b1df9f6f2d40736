package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter that returns whether the passed in file is a directory representing FS folder.
 */
final class DirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }

}
