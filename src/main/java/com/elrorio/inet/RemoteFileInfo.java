package com.elrorio.inet;

import java.io.Serializable;

/**
 * Remote file information listing.
 */
public class RemoteFileInfo implements Serializable {

    private String name;
    private long size;
    private String modified;
    private String created;
    private String permissions;
    private String owner;
    private String group;
    private boolean directory;
    private boolean symlink;
    private String linkTarget;
    private int index;
    private ListingParser parser;
    private String displayName;
    private boolean hidden;

    public RemoteFileInfo(final String name, final long size, final String modified, final String created, final String permissions, final String owner, final String group, final boolean directory, final boolean symlink, final String linkTarget, final int index, final String displayName) {
        this.name = name;
        this.size = size;
        this.modified = modified;
        this.created = created;
        this.permissions = permissions;
        this.owner = owner;
        this.group = group;
        this.directory = directory;
        this.symlink = symlink;
        this.linkTarget = linkTarget;
        this.index = index;
        this.displayName = displayName;
    }

    public RemoteFileInfo(final String name, final long size, final String modified, final String created, final String permissions, final String owner, final String group, final boolean directory, final boolean symlink, final String linkTarget, final int index, final String displayName, final boolean hidden) {
        this.name = name;
        this.size = size;
        this.modified = modified;
        this.created = created;
        this.permissions = permissions;
        this.owner = owner;
        this.group = group;
        this.directory = directory;
        this.symlink = symlink;
        this.linkTarget = linkTarget;
        this.index = index;
        this.displayName = displayName;
        this.hidden = hidden;
    }

    public RemoteFileInfo(final String name) {
        this.name = name;
    }

    public RemoteFileInfo(final String s, final String s1, final ListingParser listingParser) {
        this(s);
        displayName = s1;
        parser = listingParser;
    }

    public RemoteFileInfo(final String s, final ListingParser listingParser) {
        this(s);
        parser = listingParser;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Change the name.
     *
     * @param o the entry name
     */
    public void setName(final String o) {
        name = o;
    }

    /**
     * Return the name.
     *
     * @return a string object
     */
    public String getName() {
        return name;
    }

    /**
     * Change the size.
     *
     * @param o the entry size
     */
    public void setSize(final String o) {
        try {
            size = Long.parseLong(o);
        } catch (NumberFormatException ex) {
            size = 0L;
        }
    }

    /**
     * Return the size.
     *
     * @return a long value
     */
    public long getSize() {
        return size;
    }

    /**
     * Change the modified time.
     *
     * @param o the file entry modified timestamp
     */
    public void setModified(final String o) {
        modified = o;
    }

    /**
     * Return the modified time.
     *
     * @return a string object
     */
    public String getModified() {
        return modified;
    }

    /**
     * Change the created time.
     *
     * @param o the file entry created timestamp
     */
    public void setCreated(final String o) {
        created = o;
    }

    /**
     * Return the created time.
     *
     * @return a string object
     */
    public String getCreated() {
        return created;
    }

    /**
     * Change the permissions.
     *
     * @param o the file entry permissions
     */
    public void setPermissions(String o) {
        try {
            if (o.indexOf('d') != -1) {
                directory = true;
            }
        } catch (NumberFormatException ex) {
            throw unwrap(ex);
        }
        try {
            if (o.indexOf('l') != -1) {
                symlink = true;
            }
        } catch (NumberFormatException ex) {
            throw unwrap(ex);
        }

        permissions = o;
    }

    /**
     * Return the permissions.
     *
     * @return a string object
     */
    public String getPermissions() {
        return permissions;
    }

    /**
     * Returns the directory status.
     *
     * @return a boolean
     */
    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(final boolean flag) {
        directory = flag;
    }

    /**
     * Returns the symlink status.
     *
     * @return a boolean
     */
    public boolean isSymlink() {
        return symlink;
    }

    /**
     * Change the link target.
     *
     * @param o the entry symlink target
     */
    public void setLinkTarget(final String o) {
        linkTarget = new String(o);
    }

    /**
     * Return the symlink target.
     *
     * @return a string object
     */
    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * Change the owner.
     *
     * @param o the entry owner name
     */
    public void setOwner(final String o) {
        owner = o;
    }

    /**
     * Return the owner.
     *
     * @return a string object
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Change the group.
     *
     * @param o the entry group name
     */
    public void setGroup(final String o) {
        group = o;
    }

    /**
     * Return the group.
     *
     * @return a string object
     */
    public String getGroup() {
        return group;
    }

    /**
     * Utility method to return default string representation of filename.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Returns true if a file name begins with a '.'
     */
    public boolean isDotFile() {
        return getName().startsWith(".");
    }

    public ListingParser getParser() {
        return parser;
    }

    public void setParser(final ListingParser parser) {
        this.parser = parser;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    private static NumberFormatException unwrap(final NumberFormatException ex) {
        return ex;
    }
}
