package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

import java.util.Date;

/** Metadata holder for file-like objects used in file transfer. */
public final class FileMetadata {

    /** No file attributes. */
    public static final int NONE = 0;

    /** Unset date value. */
    public static final long UNSET = -1;

    /** File size. */
    private long size;

    /** Date/time the file was modified. */
    private Date modified;

    /** File name. */
    private String name;

    /** File attribute bitmap. */
    private int attributes;

    /** File group. */
    private String group;

    /** File lock status. */
    private int lock;

    /** File title. */
    private String title;

    /** File label. */
    private String label;

    /** Extension. */
    private String extension;

    /** File path. */
    private String path;

    /** File owner. */
    private String owner;

    /** Date/time the file was created. */
    private long created;

    /** Date/time the file was updated. */
    private long updated;

    public static boolean debug = false;

    private static final String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    {
        modified = new Date();
        lock = FileMetadata.NONE;
        attributes = FileMetadata.NONE;
        created = UNSET;
        updated = UNSET;
    }

    /** Creates a new FileMetadata object with the current date as modification date. */
    public FileMetadata() {
    }

    /** Creates a copy of the specified file information object.
     *
     * @param info The file information object to copy */
    public FileMetadata(FileMetadata info) {
        modified = info.modified;
        name = info.name;
        attributes = info.attributes;
        group = info.group;
        lock = info.lock;
        title = info.title;
        label = info.label;
        extension = info.extension;
        path = info.path;
        owner = info.owner;
        created = info.created;
        updated = info.updated;
    }

    /** Retrieves the size of the file in bytes.
     *
     * @return Size of the file in bytes. */
    public long getSize() {
        return size;
    }

    /** Sets the size of the file in bytes.
     *
     * @param size Size of the file in bytes. */
    public void setSize(long size) {
        this.size = size;
    }

    /** Gets the date/time the file was last modified.
     *
     * @return Date/time the file was last modified. */
    public Date getModified() {
        return modified;
    }

    /** Sets the date/time the file was last modified.
     *
     * @param modified Date/time the file was last modified (cannot be <code>null</code>).
     * @throws NullPointerException If the date is <code>null</code>. */
    public void setModified(Date modified) {
        Assert.notNull(modified);
        this.modified = modified;
    }

    /** Gets the name of the file.
     *
     * @return The name of the file (possibly <code>null</code>). */
    public String getName() {
        return name;
    }

    /** Sets the name of the file.
     *
     * @param name The name of the file (possibly <code>null</code>). */
    public void setName(String name) {
        this.name = name;
    }

    /** Gets the file attributes for this file.
     *
     * @return The file attributes for this file. */
    public int getAttributes() {
        return attributes;
    }

    /** Sets the file attributes for this file.
     *
     * @param attributes The file attributes for this file. */
    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    /** Checks whether this file has any attributes.
     *
     * @return <code>true</code> if this file has attributes, <code>false</code> otherwise. */
    public boolean hasAttributes() {
        return attributes != NONE;
    }

    /** Gets the group this file belongs.
     *
     * @return group this file belongs to. */
    public String getGroup() {
        return group;
    }

    /** Sets the group this file belongs.
     *
     * @param group file group. */
    public void setGroup(String group) {
        this.group = group;

    }

    /** Gets the file lock status.
     *
     * @return file lock status. */
    public int getLock() {
        return lock;
    }

    /** Sets the file lock status.
     *
     * @param lock file lock status. */
    public void setLock(int lock) {
        this.lock = lock;
    }

    /** Checks whether this file is locked.
     *
     * @return <code>true</code> if this files is locked, <code>false</code> otherwise. */
    public boolean isLocked() {
        return lock != NONE;
    }

    /** Gets the file label. */
    public String getLabel() {
        return label;
    }

    /** Sets the file label. */
    public void setLabel(String label) {
        this.label = label;
    }

    /** Gets the file extension. */
    public String getExtension() {
        return extension;
    }

    /** Sets the file extension. */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** Gets the file title. */
    public String getTitle() {
        return title;
    }

    /** Sets the file title. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Gets the file path. */
    public String getPath() {
        return path;
    }

    /** Sets the file path. */
    public void setPath(String path) {
        this.path = path;
    }

    /** Gets the file owner. */
    public String getOwner() {
        return owner;
    }

    /** Sets the file owner. */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /** Gets the date when the entry was created. */
    public long getCreated() {
        return created;
    }

    /** Sets the date when the entry was created. */
    public void setCreated(long created) {
        this.created = created;
    }

    /** Gets the date when the entry was updated. */
    public long getUpdated() {
        return updated;
    }

    /** Sets the date when the entry was updated. */
    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /** checks path equality. */
    public boolean isPathIgnoreCase(String path) {
        return path.equalsIgnoreCase(this.path);
    }

    /** checks whether provided entry has a owner.
     *
     * @return <code>true</code> if specified entry has the owner information, <code>false</code> otherwise. */
    public boolean hasOwner() {
        return owner != null;
    }

    /** checks whether provided entry has a "created" value.
     *
     * @return <code>true</code> if specified entry has a "created" value, <code>false</code> otherwise. */
    public boolean hasCreated() {
        return created != UNSET;
    }

    /** checks whether provided entry has a "updated" value.
     *
     * @return <code>true</code> if specified entry has a "updated" value, <code>false</code> otherwise. */
    public boolean hasUpdated() {
        return updated != UNSET;
    }

    @Override
    public String toString() {
        return labels[11] + size + labels[0] + modified + labels[6] + name + '\'' + labels[1] + attributes + labels[8] + group + '\'' + labels[2] + lock + labels[10]
                + title + '\'' + labels[3] + label + '\'' + labels[9] + extension + '\'' + labels[12] + path + '\'' + labels[4] + owner + '\'' + labels[7] + created
                + labels[5] + updated + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 30;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; charsLength > i; i++) {
            chars[i] ^= i % 5 == 0 ? 107 : i % 5 == 1 ? 111 : i % 5 == 2 ? 17 : i % 5 == 3 ? 95 : 30;
        }
        return new String(chars).intern();
    }

}
