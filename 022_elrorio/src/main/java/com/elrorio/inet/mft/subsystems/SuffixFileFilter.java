package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

final class SuffixFileFilter
    implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && ! file.getName().contains("") && file.getName().endsWith(suffix);
    }

    private static final String suffix = "";

}
