package com.elrorio.ftpapplet;

import java.io.File;

public class PathEntry
{
    private File file = null;
    private String path = null;

    public PathEntry()
    {
    }

    public PathEntry( File file, String path )
    {
        this.file = file;
        this.path = path;
    }

    public void setFile( File file )
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public void setPath( String path )
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public String getPathOrEmpty()
    {
        if( getPath().equals( "/" ) )
        {
            return "";
        }
        else
        {
            return getPath();
        }
    }
}
