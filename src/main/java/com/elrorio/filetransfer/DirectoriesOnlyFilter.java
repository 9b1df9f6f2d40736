package com.elrorio.filetransfer;

final class DirectoriesOnlyFilter implements RemoteFilePredicate {
    @Override
    public boolean accepts(RemoteFileInfo file) {
        return file.isDirectory();
    }
}
