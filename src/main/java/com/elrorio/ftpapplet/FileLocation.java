package com.elrorio.ftpapplet;

import java.io.File;

/**
 * Used to describe single file location.
 */
public class FileLocation
{
    private File file = null;
    private String path = null;

    public FileLocation()
    {
    }

    public FileLocation(File file, String path)
    {
        this.file = file;
        this.path = path;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Returns path to file; return empty string in case path is "/"
     * @return Path to file or empty string
     */
    public String getPathOrEmpty()
    {
        if (getPath().equals("/"))
            return "";
        return getPath();
    }
}
