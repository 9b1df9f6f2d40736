package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.FileFilter2;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

public class AccessFilter implements DirectoryStream.Filter<Path> {

    private final FileFilter2 filter;
    private final String parentPath;

    public AccessFilter(FileFilter2 filter, String parentPath) {
        Parameters.assertNotNull(filter);
        this.filter = filter;
        Parameters.assertNotNull(parentPath);
        this.parentPath = parentPath;
    }

    @Override
    public boolean accept(Path path) throws IOException {
        FileEntry entry = FileEntry.fromFile(VfsPaths.join(this.parentPath, path.getFileName().toString()), path.toFile());
        return this.filter.accepts(entry);
    }
}
