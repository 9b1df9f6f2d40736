/*
 * File chooser filter that accepts every directory, so the user can still browse, and any regular
 * file whose name ends with one of the given suffixes; the description is what the chooser lists
 * for the filter.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter
{
    protected String description;
    protected String[] extensions;

    public SimpleFileFilter(String description, String[] extensions)
    {
        Assert.notNull(description);
        Assert.notNull(extensions);
        this.description = description;
        this.extensions = extensions;
    }

    public boolean accept(File file)
    {
        return file.isDirectory() ||
               (file.isFile() && hasExtension(file.getName()));
    }

    protected boolean hasExtension(String fileName)
    {
        int count = extensions.length;
        for (int n = 0; n < count; n++)
        {
            // Plain case-sensitive suffix test: ".txt" matches "a.txt" but not "a.TXT", and an
            // empty array lets no file through.
            if (fileName.endsWith(extensions[n]))
            {
                return true;
            }
        }
        return false;
    }

    public String getDescription()
    {
        return description;
    }
}
