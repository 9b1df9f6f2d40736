package com.elrorio.inet.mftserver.adapter;

import java.io.File;
import java.io.FileFilter;

final class FileSuffixFilter implements FileFilter {

    private static final String suffix = "".intern();

    @Override
    public boolean accept(File f) {
        return f.isFile() && f.getName().endsWith(suffix);
    }

}
