/*
 * Directory-listing filter that accepts a path when its file name starts with the prefix of the
 * given cA store and ends with a fixed suffix; cA uses it both to read its files and to clear
 * them.
 */
package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class PrefixFileFilter implements DirectoryStream.Filter<Path> {
    private PrefixFileFilter(cA store){
        this.store = store;
    }

    PrefixFileFilter(cA store, FileTreeCleaner cleaner) {
        this(store);
    }

    final cA store;

    @Override
    public boolean accept(Path file) throws IOException {
        String fileName = file.getFileName().toString();
        return fileName.startsWith(store.prefix) && fileName.endsWith(suffix);
    }

    static private final String suffix =
            "".intern();
}
