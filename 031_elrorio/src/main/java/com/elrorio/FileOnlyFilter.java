package com.elrorio;

import java.io.File;
import java.io.FileFilter;

final class FileOnlyFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
