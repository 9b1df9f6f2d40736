package com.elrorio.filetransfer;

import java.io.File;
import java.io.FileFilter;

class AbstractFileTransfer$FilenamePatternFilter implements FileFilter {

    final String filenamePattern;
    final AbstractFileTransfer transfer;

    AbstractFileTransfer$FilenamePatternFilter(AbstractFileTransfer fileTransfer, String filenamePattern) {
        transfer = fileTransfer;
        this.filenamePattern = filenamePattern;
    }

    public boolean accept(File file) {
        return file.getName().matches(filenamePattern);
    }

}
