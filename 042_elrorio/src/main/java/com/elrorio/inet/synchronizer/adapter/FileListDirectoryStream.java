package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileListDirectoryStream implements DirectoryStream<File> {
    
    final DropboxFile outer;
    final Iterable<File> files;
    
    FileListDirectoryStream(DropboxFile outer, Iterable<File> files) {
        this.outer = outer;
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
