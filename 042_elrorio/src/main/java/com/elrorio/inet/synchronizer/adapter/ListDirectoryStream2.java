package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ListDirectoryStream2 implements DirectoryStream<File> {
    
    final DriveConnection outer;
    final List<com.google.api.services.drive.model.File> entries;
    
    ListDirectoryStream2(DriveConnection outer, List<com.google.api.services.drive.model.File> entries) {
        this.outer = outer;
        this.entries = entries;
    }
    
    @Override
    public Iterator<File> iterator() {
        return new DriveFileIterator(outer, entries.iterator());
    }
    
    @Override
    public void close() throws IOException {
    
    }
}
