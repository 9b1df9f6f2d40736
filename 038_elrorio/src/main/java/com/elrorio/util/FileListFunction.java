package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public class FileListFunction extends UnaryFunction<File, Collection<File>>
{
    private final FileFilter filter;

    public FileListFunction(FileFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public Collection<File> evaluate(File root)
    {
        return FileListing.listFiles(root, filter);
    }
}
