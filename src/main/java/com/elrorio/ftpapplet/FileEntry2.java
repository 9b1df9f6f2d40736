/*
 * Mutable record for one listing entry. Name and the directory and hidden flags are fixed at
 * construction, while label, size and parent path can be set later.
 */
package com.elrorio.ftpapplet;

public class FileEntry2
{
    private String name;

    private long size;

    private boolean hidden;

    private boolean directory;

    private String label;

    private String path;

    /**
     * Uses an empty label. Size starts at 0 and path stays null until setPath is called.
     */
    public FileEntry2(String name, boolean directory, boolean hidden)
    {
        this(name, "", directory, hidden);
    }

    public FileEntry2(String name, String label, boolean directory, boolean hidden)
    {
        this.name = name;
        this.directory = directory;
        this.hidden = hidden;
        this.label = label;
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
     * Adds a slash only when the path lacks one, so path "/pub" with name "a.txt" gives
     * "/pub/a.txt" and path "/" gives "/a.txt". setPath must be called first, because a null path
     * throws NullPointerException.
     */
    public String getFullPath() {
    	
    	String path = getPath();
    	
    	if (!path.endsWith("/")) {
    		path = path + "/";
    	}
    	
    	return path + name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public String getName()
    {
        return name;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long x)
    {
        size = x;
    }
}
