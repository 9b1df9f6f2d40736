package com.elrorio.inet.ftp2;

import java.io.Serializable;

public class FtpFile implements Serializable {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;
    private String name;
    private long size;
    private String owner;
    private String group;
    private String permissions;
    private String date;
    private String time;
    private boolean directory;
    private boolean link;
    private String linkTarget;
    private int type = TYPE_FILE;
    private FtpListingParser parser;
    private String rawLine;

    /**
     * Constructor
     *
     * @param name          file name
     * @param size          file size
     * @param owner         file owner
     * @param group         group
     * @param permissions   permissions
     * @param date          date
     * @param time          time
     * @param isDirectory   <CODE>true</CODE> if file is directory
     * @param isLink        <CODE>true</CODE> if it's a link
     * @param linkTarget    link target
     * @param type          type of file.
     * @param rawListedLine raw listed line
     */
    public FtpFile(String name, long size, String owner, String group,
            String permissions, String date, String time, boolean isDirectory, boolean isLink,
            String linkTarget, int type, String rawListedLine) {
        this.name = name;
        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.date = date;
        this.time = time;
        this.directory = isDirectory;
        this.link = isLink;
        this.linkTarget = linkTarget;
        this.type = type;
        rawLine = rawListedLine;
    }

    /**
     * Constructs a FtpFile object with default properties. It is assumed that
     * the file is a regular file, not a directory nor a symlink.
     *
     * @param name file name
     */
    public FtpFile(String name) {
        this.name = name;
    }

    /**
     * Constructor
     *
     * @param name          file name
     * @param rawListedLine raw listed line
     * @param parser        file listing parser
     */
    public FtpFile(String name, String rawListedLine, FtpListingParser parser) {
        this(name);
        rawLine = rawListedLine;
        this.parser = parser;
    }

    /**
     * Constructor
     *
     * @param name     file name
     * @param listInfo file list info
     */
    public FtpFile(String name, FtpListingParser listInfo) {
        this(name);
        parser = listInfo;
    }

    /**
     * Sets file name.
     *
     * @param name file name
     */
    public void setName(String name) { this.name = name; }

    /**
     * Returns file name.
     *
     * @return file name
     */
    public String getName() { return name; }

    /**
     * Sets file size; unparseable values give 0.
     *
     * @param textualRepresentationOfSize file size
     */
    public void setSize(String textualRepresentationOfSize) {
        try {
            size = Long.parseLong(textualRepresentationOfSize);
        } catch (NumberFormatException ex) {
            size = 0;
        }
    }

    /**
     * Returns file size.
     *
     * @return file size
     */
    public long getSize() { return size; }

    /**
     * Sets file owner.
     *
     * @param owner owner
     */
    public void setOwner(String owner) { this.owner = owner; }

    /**
     * Returns file owner.
     *
     * @return file owner
     */
    public String getOwner() { return owner; }

    /**
     * Sets group.
     *
     * @param group group
     */
    public void setGroup(String group) { this.group = group; }

    /**
     * Returns group.
     *
     * @return group
     */
    public String getGroup() { return group; }

    /**
     * Sets permissions.
     *
     * @param permissions permissions
     */
    public void setPermissions(String permissions) {
        if (permissions.indexOf('d') != -1) { directory = true; }

        if (permissions.indexOf('l') != -1) { link = true; }

        this.permissions = permissions;
    }

    /**
     * Returns permissions.
     *
     * @return permissions
     */
    public String getPermissions() { return permissions; }

    /**
     * Returns <CODE>true</CODE> if specified file is a directory.
     *
     * @return <CODE>true</CODE> if specified file is a directory
     */
    public boolean isDirectory() { return directory; }

    /**
     * Sets flag indicating whether file is a directory or not.
     *
     * @param isDirectory true if file should be marked as a directory; false if not
     */
    public void setDirectory(boolean isDirectory) { directory = isDirectory; }

    /**
     * Returns <CODE>true</CODE> if specified file is a symbolic link.
     *
     * @return <CODE>true</CODE> if specified file is a symbolic link
     */
    public boolean isLink() { return link; }

    /**
     * Sets link target.
     *
     * @param target target
     */
    public void setLinkTarget(String target) {
        linkTarget = new String(target);
    }

    /**
     * Returns link target.
     *
     * @return link target
     */
    public String getLinkTarget() { return linkTarget; }

    /**
     * Sets date.
     *
     * @param date date
     */
    public void setDate(String date) { this.date = date; }

    /**
     * Returns date.
     *
     * @return date or null if date hasn't been set yet
     */
    public String getDate() { return date; }

    /**
     * Sets time.
     *
     * @param time time
     */
    public void setTime(String time) { this.time = time; }

    /**
     * Returns time.
     *
     * @return time or null if time hasn't been set yet
     */
    public String getTime() { return time; }

    /**
     * Sets type.
     *
     * @param type type
     */
    public void setType(int type) { this.type = type; }

    /**
     * Returns type.
     *
     * @return type
     */
    public int getType() { return type; }

    /**
     * Returns the displayed value of the file.
     *
     * @return raw line
     */
    @Override
    public String toString() { return rawLine; }

    /**
     * Checks whether file is hidden.
     *
     * @return <CODE>true</CODE> if file is hidden, <CODE>false</CODE> if not
     */
    public boolean isHidden() {
        if (getName().startsWith(".")) {
            return true;
        }

        return false;
    }

    /**
     * Returns the file list info implementation that was used to create this
     * file.
     *
     * @return file list info implementation
     */
    public FtpListingParser getParser() { return parser; }

    /**
     * Sets raw line which is used to parse data and also used as a text
     * representation.
     *
     * @param rawLine raw line
     */
    public void setRawLine(String rawLine) {
        this.rawLine = rawLine;
    }

    /**
     * Returns raw line used to create.
     *
     * @return raw line
     */
    public String getRawLine() { return rawLine; }
}
