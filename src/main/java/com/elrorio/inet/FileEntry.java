package com.elrorio.inet;

import java.io.Serializable;

/**
 * This class hold information about a file entry in a list of files
 */
public class FileEntry implements Serializable {

    private String name = null;
    private long size = 0L;
    private String owner = null;
    private String group = null;
    private String permissions = null;
    private String modified = null;
    private String created = null;
    private boolean directory = false;
    private boolean link = false;
    private String linkTarget = null;
    private int mode;
    private DateParser source = null;
    private String line = null;
    private boolean hidden;

    public FileEntry(String name,
                     long size,
                     String owner,
                     String group,
                     String permissions,
                     String modified,
                     String created,
                     boolean directory,
                     boolean link,
                     String linkTarget,
                     int mode,
                     String line) {
        this.name = name;
        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.modified = modified;
        this.created = created;
        this.directory = directory;
        this.link = link;
        this.linkTarget = linkTarget;
        this.mode = mode;
        this.line = line;
    }

    /**
     * Allow creating FileEntry with the hidden flag set.
     */
    public FileEntry(String name,
                     long size,
                     String owner,
                     String group,
                     String permissions,
                     String modified,
                     String created,
                     boolean directory,
                     boolean link,
                     String linkTarget,
                     int mode,
                     String line, boolean hidden) {
        this.name = name;
        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.modified = modified;
        this.created = created;
        this.directory = directory;
        this.link = link;
        this.linkTarget = linkTarget;
        this.mode = mode;
        this.line = line;
        this.hidden = hidden;
    }

    /**
     * Allow creating FileEntry with setting name only.
     */
    public FileEntry(String name) {
        this.name = name;
    }

    /**
     * Allow creating FileEntry with a name, a line and a source.
     */
    public FileEntry(String name,
                     String line,
                     DateParser source) {
        this(name);
        this.line = line;
        this.source = source;
    }

    /**
     * Allow creating FileEntry with a name and a source.
     */
    public FileEntry(String name, DateParser source) {
        this(name);
        this.source = source;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Set the name of the file
     *
     * @param name The name of the file
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the name of the file
     *
     * @return The name of the file.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the size of the file
     *
     * @param size The size of the file
     */
    public void setSize(String size) {
        long num;
        try {
            num = Long.parseLong(size);
        } catch (NumberFormatException exc) {
            num = 0L;
        }
        this.size = num;
    }

    /**
     * Get the size of the file
     *
     * @return The size of the file
     */
    public long getSize() {
        return this.size;
    }

    /**
     * Set the owner of the file
     *
     * @param owner The owner of the file
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Get the owner of the file
     *
     * @return The owner of the file
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Set the group the file belongs to
     *
     * @param group The file group
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Get the group to which the file belongs to
     *
     * @return The file group
     */
    public String getGroup() {
        return group;
    }

    /**
     * Set the permissions of the file;
     *
     * @param permissions The permissions of the file.
     */
    public void setPermissions(String permissions) {
        if (permissions.indexOf('d') != -1)
            this.directory = true;
        if (permissions.indexOf('l') != -1)
            this.link = true;
        this.permissions = permissions;
    }

    /**
     * Get the permissions of the file.
     *
     * @return The permissions of the file.
     */
    public String getPermissions() {
        return permissions;
    }

    /**
     * Determine if the entry refers to a directory or not.
     *
     * @return <code>true</code> if the entry is a directory, <code>false</code>
     * otherwise.
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * Set if the entry refers to a directory or not.
     *
     * @param directory if <code>true</code>, the entry will be marked to be a directory,
     *                  otherwise it will be marked not to be a directory.
     */
    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * Determine if the entry refers to a link or not.
     *
     * @return <code>true</code> if the entry is a link, <code>false</code> otherwise.
     */
    public boolean isLink() {
        return link;
    }

    /**
     * Set the link target path.
     *
     * @param linkTarget The link target.
     */
    public void setLinkTarget(String linkTarget) {
        this.linkTarget = new String(linkTarget);
    }

    /**
     * Get the link target of the entry. You should call <code>isLink()</code>
     * to check if the entry is a link or not.
     *
     * @return The link target.
     */
    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * Set the modified time of the entry.
     *
     * @param modified The modified time.
     */
    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Get the modified time of the entry.
     *
     * @return The modified time.
     */
    public String getModified() {
        return modified;
    }

    /**
     * Set the created time of the entry.
     *
     * @param created The created time.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Get the created time of the entry.
     *
     * @return The created time.
     */
    public String getCreated() {
        return created;
    }

    /**
     * @return A string representation of the entry.
     */
    @Override
    public String toString() {
        return line;
    }

    /**
     * @return <code>true</code> if the entry refers to a dot file, <code>false</code>
     * otherwise.
     */
    public boolean isDotFile() {
        return getName().startsWith(".");
    }

    public DateParser getSource() {
        return this.source;
    }

    public void setSource(DateParser source) {
        this.source = source;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLine() {
        return this.line;
    }
}
