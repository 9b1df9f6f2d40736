package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class ItemDirectoryStream implements DirectoryStream<File> {

    final OneDriveFile owner;
    final Iterable items;

    ItemDirectoryStream(OneDriveFile owner, Iterable items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public Iterator<File> iterator() {
        return new DriveItemIterator(owner, items.iterator());
    }

    @Override
    public void close() {

    }

}
