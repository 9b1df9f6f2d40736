package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class ResourceFileFilter implements DirectoryStream.Filter<Path> {

    private static final String FILE_SUFFIX = "";

    final WebResourcesFileStorage resourceStorage;

    ResourceFileFilter( WebResourcesFileStorage resourceStorage ) {
        this.resourceStorage = resourceStorage;
    }

    @Override
    public boolean accept( Path path ) throws IOException {
        String fileName = path.getFileName().toString();
        if (!fileName.startsWith( resourceStorage.filePrefix )) {
            return false;
        }
        if (!fileName.endsWith( FILE_SUFFIX )) {
            return false;
        }
        return true;
    }

}
