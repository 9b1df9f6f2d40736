package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileDirectoryStream2 implements DirectoryStream<File> {

    final Iterable files;
    final AzureBlobFile azureBlobFile;

    FileDirectoryStream2(AzureBlobFile azureBlobFile, Iterable files) {
        this.azureBlobFile = azureBlobFile;
        this.files = files;
    }

    @Override
    public Iterator<File> iterator() {
        return files.iterator();
    }

    @Override
    public void close() {
    }

}
