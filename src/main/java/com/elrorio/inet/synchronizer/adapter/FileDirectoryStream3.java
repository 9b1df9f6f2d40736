package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileDirectoryStream3 implements DirectoryStream<File> {

    final Iterable files;
    final AzureShareFile azureShareFile;

    FileDirectoryStream3(AzureShareFile azureShareFile, Iterable files) {
        this.azureShareFile = azureShareFile;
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
