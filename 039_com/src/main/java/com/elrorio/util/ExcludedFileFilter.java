package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

class ExcludedFileFilter implements FileFilter {

    final LocalFileService outer;

    ExcludedFileFilter(LocalFileService outer) {
        this.outer = outer;
    }

    @Override
    public boolean accept(File pathname) {
        return !outer.hidden.contains(pathname);
    }
}
