package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileEntryFilter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

public class PathFilter implements DirectoryStream.Filter<Path> {

    private final FileEntryFilter filter;
    private final String basePath;

    public PathFilter(FileEntryFilter filter, String basePath) {
        Parameters.assertNotNull(filter);
        this.filter = filter;
        Parameters.assertNotNull(basePath);
        this.basePath = basePath;
    }

    @Override
    public boolean accept(Path path) throws IOException {
        FileEntry entry = FileEntry.fromFile(PathUtils.resolve(basePath, path.getFileName().toString()), path.toFile());
        return filter.accepts(entry);
    }

}
