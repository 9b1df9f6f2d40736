package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

/**
 * Collects the {@link File}s found for a {@link File} by {@link FileSearch}
 * using a {@link FileFilter}
 */
public class FileListFunction extends UnaryFunction<File, Collection<File>>
{

    private final FileFilter filter;

    /**
     * Create a new instance using a filter.
     * @param filter Filters files to be returned
     */
    public FileListFunction(FileFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public Collection<File> evaluate(File file)
    {
        return FileSearch.find(file, filter);
    }
}
