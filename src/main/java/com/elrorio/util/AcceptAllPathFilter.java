package com.elrorio.util;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;

/**
 * Path filter that accepts all files.
 */
final class AcceptAllPathFilter implements DirectoryStream.Filter<Path> {

    @Override
    public boolean accept(Path entry) {
        return true;
    }

}
