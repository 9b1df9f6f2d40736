package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxItem;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class EntryDirectoryStream2 implements DirectoryStream<File> {
    
    final BoxSyncFile outer;
    final Iterable<? extends BoxItem.Info> entries;
    
    EntryDirectoryStream2(BoxSyncFile outer, Iterable<? extends BoxItem.Info> entries) {
        this.outer = outer;
        this.entries = entries;
    }
    
    @Override
    public Iterator<File> iterator() {
        return new BoxItemIterator(outer, entries.iterator());
    }
    
    @Override
    public void close() throws IOException {
    
    }
}
