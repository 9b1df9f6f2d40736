package com.elrorio.inet;

import java.io.Serializable;

/**
 * This class is a container for a file from a remote server. Each instance
 * represents a file or directory on the remote system.
 */

public class RemoteFile implements Serializable {


    /** the name of the file */
    private String name;

    /** the size of the file */
    private long size;

    /** the last modification date of the file */
    private String date;

    /** the file's owner */
    private String owner;

    /** permissions on the file (in ls -l)  */
    private String permissions;

    /** group for the owner of the file */
    private String group;

    private String link;

    /** is this item a directory? */
    private boolean directory;

    /** is this item a symlink? */
    private boolean symlink;

    /** if this item is a symlink, what is its target ? */
    private String target;

    /** the file type */
    private int type;

    /** the DateParser for the file item */
    private DateParser kind;

    /** the display for the file item */
    private String display;

    private boolean hidden;
    /**
     *  Constructor for the RemoteFile object
     *
     *@param  name         the name of the file
     *@param  size         the size of the file
     *@param  date         the last modification date
     *@param  owner        the file's owner
     *@param  permissions  the permisssions on the file (in ls -l)
     *@param  group        the owner's group
     *@param  link         the link value
     *@param  directory    is this a directory?
     *@param  symlink      is this a symlink?
     *@param  target       if this item is a symlink, what is its target
     *@param  type         the file type
     *@param  display      the display String
     */
    public RemoteFile(String name, long size, String date, String owner, String permissions,
             String group, String link, boolean directory, boolean symlink,
             String target, int type, String display) {
        this.name = name;
        this.size = size;
        this.date = date;
        this.owner = owner;
        this.permissions = permissions;
        this.group = group;
        this.link = link;
        this.directory = directory;
        this.symlink = symlink;
        this.target = target;
        this.type = type;
        this.display = display;
    }

    public RemoteFile(String name, long size, String date, String owner, String permissions,
             String group, String link, boolean directory, boolean symlink,
             String target, int type, String display, boolean hidden) {
        this.name = name;
        this.size = size;
        this.date = date;
        this.owner = owner;
        this.permissions = permissions;
        this.group = group;
        this.link = link;
        this.directory = directory;
        this.symlink = symlink;
        this.target = target;
        this.type = type;
        this.display = display;
        this.hidden = hidden;
    }

    /**
     *  Constructor for the RemoteFile object
     *
     *@param  name  the name of the file
     */
    public RemoteFile(String name) {
        this.name = name;
    }


    /**
     *  Constructor for the RemoteFile object
     *
     *@param  name     the file's name
     *@param  display  the file's display string
     *@param  kind     the file's DateParser
     */
    public RemoteFile(String name, String display, DateParser kind) {
        this(name);
        this.display = display;
        this.kind = kind;
    }


    /**
     *  Constructor for the RemoteFile object
     *
     *@param  name  the file's name
     *@param  kind  the file's DateParser
     */
    public RemoteFile(String name, DateParser kind) {
        this(name);
        this.kind = kind;
    }

    public boolean isHidden() {
        return hidden;
    }


    /**
     *  Set the name of the file.
     *
     *@param  name  the name of the file
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     *  Get the file's name.
     *
     *@return    the name of the file
     */
    public String getName() {
        return name;
    }


    /**
     *  Set the size of the file; an unparsable value sets it to 0.
     *
     *@param  s  The new size value
     */
    public void setSize(String s) {
        try {
            size = Long.parseLong(s);
        } catch (NumberFormatException e) {
            size = 0;
        }
    }


    /**
     *  Get the size of the file.
     *
     *@return    The size of the file.
     */
    public long getSize() {
        return size;
    }


    /**
     *  Set the last modification date.
     *
     *@param  date  the date the file was last modified
     */
    public void setDate(String date) {

        this.date = date;
    }


    /**
     *  Get the last modification date.
     *
     *@return    the date the file was last modified
     */
    public String getDate() {
        return date;
    }


    /**
     *  Set the file's owner.
     *
     *@param  owner  the file's owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }


    /**
     *  Get the file's owner.
     *
     *@return    the file's owner
     */
    public String getOwner() {
        return owner;
    }


    /**
     *  Set the file's permissions
     *
     *@param  permissions  the file's permissions
     */
    public void setPermissions(String permissions) {

        if (permissions.indexOf('d') != -1)
            directory = true;
        if (permissions.indexOf('l') != -1)
            symlink = true;

        this.permissions = permissions;
    }


    /**
     *  Get the file's permissions
     *
     *@return    the file's permissions
     */
    public String getPermissions() {
        return permissions;
    }

    /**
     * Sets symlink target
     */
    public void setTarget(String s) {
        target = new String(s);
    }

    /**
     *  Determines if this item is a directory
     *
     *@return    true if this item is a directory, false otherwise
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     *  Set the group the owner of the file belongs to.
     *
     *@param  group  the group the owner of the file belongs to
     */
    public void setGroup(String group) {
        this.group = group;
    }


    /**
     * set the file as directory
     */
    public void setDirectory(boolean directory) {
        this.directory = directory;
    }


    /**
     *  Determines if this item is a symbolic link
     *
     *@return    true if this item is a symbolic link, false otherwise
     */
    public boolean isSymlink() {
        return symlink;
    }


    public void setOwnerName(String link) {
        this.link = link;
    }


    /**
     *  Gets the target of the symlink.
     *
     *@return    The symbolic link target
     */
    public String getTarget() {
        return target;
    }


    /**
     *  Get the group the owner of the file belongs to.
     *
     *@return    The group the owner of the file belongs to
     */
    public String getGroup() {
        return group;
    }


    public String getOwnerName() {
        return link;
    }


    /**
     *  Set the display string to the given value.
     *
     *@param  display  The new display value
     */
    public void setDisplay(String display) {
        this.display = display;
    }


    /**
     *  Determines if the file is marked as a dot file
     *
     *@return    true if the file is marked as a dot file
     */
    public boolean isDotFile() {
        return getName().startsWith(".");
    }


    /**
     *  Get the date parser for this file.
     *
     *@return    The DateParser
     */
    public DateParser getKind() {
        return kind;
    }


    /**
     *  Set the date parser for this file.
     *
     *@param  kind  the DateParser
     */
    public void setKind(DateParser kind) {
        this.kind = kind;
    }


    /**
     *  Get the display string for this file item.
     *
     *@return    The display
     */
    public String getDisplay() {
        return display;
    }

    @Override
    public String toString() {
        return display;
    }


}
