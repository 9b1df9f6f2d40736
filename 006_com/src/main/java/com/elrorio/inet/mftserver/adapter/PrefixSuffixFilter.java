package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class PrefixSuffixFilter implements DirectoryStream.Filter<Path> {

    final ResourcesConfigurationStore store;

    PrefixSuffixFilter(ResourcesConfigurationStore store) {
        this.store = store;
    }

    @Override
    public boolean accept(Path file) throws IOException {
        String filename = file.getFileName().toString();
        if (!filename.startsWith(store.prefix)) return false;
        return filename.endsWith(suffix);
    }

    private static final String suffix = "".intern();

}
