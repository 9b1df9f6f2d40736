package com.elrorio;

import java.io.File;
import java.io.FilenameFilter;

final class FileNameOnlyFilter implements FilenameFilter
{
    @Override
    public boolean accept(final File dir, final String name)
    {
        return new File(dir, name).isFile();
    }
}
