package com.elrorio.filetransfer;

final class FilesOnlyFilter implements RemoteFilePredicate {
    @Override
    public boolean accepts(RemoteFileInfo file) {
        return !file.isDirectory();
    }
}
