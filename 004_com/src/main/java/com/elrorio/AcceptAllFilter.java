package com.elrorio;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;

final class AcceptAllFilter implements DirectoryStream.Filter<Path> {
    @Override
    public boolean accept(Path path) {
        return true;
    }
}
