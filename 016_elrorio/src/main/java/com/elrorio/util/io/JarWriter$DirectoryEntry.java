package com.elrorio.util.io;

import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * {@code JarWriter.DirectoryEntry} writes directory as a zip file entry.
 *
 * @see java.util.zip.ZipEntry
 */
public class JarWriter$DirectoryEntry
implements JarWriter$Entry
{

    private final String path;

    /**
     * Creates an instance.
     *
     * @param path directory path.
     */
    public JarWriter$DirectoryEntry(String path)
    {
        this.path = path.endsWith("/") ? path : path + "/";
    }

    public void writeTo(JarOutputStream out)
    throws IOException
    {
        JarEntry entry = new JarEntry(path);
        entry.setTime(System.currentTimeMillis());
        out.putNextEntry(entry);
        out.closeEntry();
    }
}
