package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileIterableDirectoryStream implements DirectoryStream<File> {

    final Iterable files;
    final DataLakeDirectory dataLakeDirectory;

    FileIterableDirectoryStream(DataLakeDirectory dataLakeDirectory, Iterable files) {
        this.dataLakeDirectory = dataLakeDirectory;
        this.files = files;
    }

    @Override
    public Iterator<File> iterator() {
        return files.iterator();
    }

    @Override
    public void close() {
        //No-op
    }

}
