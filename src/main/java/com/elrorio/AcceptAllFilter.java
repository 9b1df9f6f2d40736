package com.elrorio;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;

/**
 * A {@link java.nio.file.DirectoryStream.Filter} that matches all directory
 * entries.
 */
final class AcceptAllFilter implements DirectoryStream.Filter<Path>
{
    @Override
    public boolean accept(final Path entry)
    {
        return true;
    }
}
