package com.elrorio.filetransfer;

import java.io.File;
import java.io.FileFilter;

class AbstractFileTransfer$1 implements FileFilter {

    final String filenamePattern;
    final AbstractFileTransfer transfer;

    AbstractFileTransfer$1(AbstractFileTransfer fileTransfer, String s) {
        transfer = fileTransfer;
        filenamePattern = s;
    }

    public boolean accept(File file) {
        return file.getName().matches(filenamePattern);
    }

}
