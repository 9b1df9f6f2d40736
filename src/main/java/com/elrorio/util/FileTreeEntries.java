package com.elrorio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

public class FileTreeEntries
{
    public static Collection<ArchiveEntry> listEntries(File file, String path) throws IOException
    {
        Collection<ArchiveEntry> results = new LinkedList<ArchiveEntry>();
        ArchiveEntry entry = createEntry(file, path);
        Parameters[] guard = StreamEntry.getGuard();
        results.add(entry);

        if (file.isDirectory())
        {
            for (File current : file.listFiles())
            {
                if (guard != null)
                {
                    return results;
                }
                results.addAll(listEntries(current, entry.getName()));
                if (guard != null)
                {
                    break;
                }
            }
        }

        return results;
    }

    public static ArchiveEntry createEntry(File file, String path) throws IOException
    {
        String name;
        if (path.length() == 0)
        {
            name = file.getName();
        }
        else if (path.endsWith("/"))
        {
            name = path + file.getName();
        }
        else
        {
            name = path + "/" + file.getName();
        }

        if (file.isDirectory())
        {
            return new DirectoryEntry(name, 511, 0, "", 0, "", file.lastModified());
        }
        return new StreamEntry(name, 438, 0, "", 0, "", file.lastModified(), file.length(), new FileInputStream(file));
    }

    private FileTreeEntries()
    {
    }
}
