package com.elrorio.util;

import java.io.File;

public class FileInfo {

    public static FileInfo forFile(final File file) {
        return new FileInfo(
                file.getName(),
                file.isDirectory() ? DIRECTORY : REGULAR,
                file.isDirectory() ? DIRECTORY_LINKS : FILE_LINKS,
                file.length(),
                "",
                "",
                file.lastModified(),
                file.canRead(),
                file.canWrite(),
                true,
                false
        );
    }

    public static final char DIRECTORY = 'd';
    public static final char REGULAR = '-';

    public static final int DIRECTORY_LINKS = 3;
    public static final int FILE_LINKS = 1;

    private String  name;
    private char    type;
    private int     inode;
    private long    length;
    private String  user;
    private String  group;
    private long    modificationTime;
    private boolean readable;
    private boolean writable;
    private boolean permissionsUpdatable;
    private boolean encryptable;

    public FileInfo(final String name,
                    final char type,
                    final int inode,
                    final long length,
                    final String user,
                    final String group,
                    final long modificationTime,
                    final boolean readable,
                    final boolean writable,
                    final boolean permissionsUpdatable,
                    final boolean encryptable) {

        this.name = name;
        this.type = type;
        this.inode = inode;
        this.length = length;
        this.user = user;
        this.group = group;
        this.modificationTime = modificationTime;
        this.readable = readable;
        this.writable = writable;
        this.permissionsUpdatable = permissionsUpdatable;
        this.encryptable = encryptable;
    }

    /**
     * Creates a new instance of FileInfo.
     */
    public FileInfo() {
    }

    /**
     * Gets the name property.
     *
     * @return Value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name property.
     *
     * @param name New value of property name.
     */
    public void setName(final String name) {
        Assert.notNull(name);
        this.name = name;
    }

    /**
     * Gets the type property.
     *
     * @return Value of the type property.
     */
    public char getType() {
        return type;
    }

    /**
     * Sets the type property.
     *
     * @param type New value of property type.
     */
    public void setType(final char type) {
        this.type = type;
    }

    /**
     * Gets the iNode property.
     *
     * @return Value of the iNode property.
     */
    public int getInode() {
        return inode;
    }

    /**
     * Sets the iNode property.
     *
     * @param inode New value of property iNode.
     */
    public void setInode(final int inode) {
        this.inode = inode;
    }

    /**
     * Gets the length property.
     *
     * @return Value of the length property.
     */
    public long getLength() {
        return length;
    }

    /**
     * Sets the length property.
     *
     * @param length New value of property length.
     */
    public void setLength(final long length) {
        Assert.greaterOrEqual(length, 0L, encodedStrings[11]);
        this.length = length;
    }

    /**
     * Gets the user property.
     *
     * @return Value of the user property.
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the user property.
     *
     * @param user New value of property user.
     */
    public void setUser(final String user) {
        Assert.notNull(user);
        this.user = user;
    }

    /**
     * Gets the group property.
     *
     * @return Value of the group property.
     */
    public String getGroup() {
        return group;
    }

    /**
     * Sets the group property.
     *
     * @param group New value of property group.
     */
    public void setGroup(final String group) {
        Assert.notNull(group);
        this.group = group;
    }

    /**
     * Gets the modificationTime property.
     *
     * @return Value of the modificationTime property.
     */
    public long getModificationTime() {
        return modificationTime;
    }

    /**
     * Sets the modificationTime property.
     *
     * @param modificationTime New value of property modificationTime.
     */
    public void setModificationTime(final long modificationTime) {
        this.modificationTime = modificationTime;
    }

    /**
     * Gets the readable property.
     *
     * @return Value of the readable property.
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * Sets the readable property.
     *
     * @param readable New value of property readable.
     */
    public void setReadable(final boolean readable) {
        this.readable = readable;
    }

    /**
     * Gets the writable property.
     *
     * @return Value of the writable property.
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * Sets the writable property.
     *
     * @param writable New value of property writable.
     */
    public void setWritable(final boolean writable) {
        this.writable = writable;
    }

    /**
     * Gets the permissionsUpdatable property.
     *
     * @return Value of the permissionsUpdatable property.
     */
    public boolean canUpdatePermissions() {
        return permissionsUpdatable;
    }

    /**
     * Sets the permissionsUpdatable property.
     *
     * @param permissionsUpdatable New value of property permissionsUpdatable.
     */
    public void setPermissionsUpdatable(final boolean permissionsUpdatable) {
        this.permissionsUpdatable = permissionsUpdatable;
    }

    /**
     * Gets the permissions property.
     *
     * @return Value of the permissions property.
     */
    public UnixFilePermissions getPermissions() {
        return new UnixFilePermissions(
                getType() == DIRECTORY ? 0040000 : 0100000,
                readable, writable, false,
                readable, writable, false,
                readable, writable, false
        );
    }

    /**
     * Gets the encryptable property.
     *
     * @return Value of the encryptable property.
     */
    public boolean isEncryptable() {
        return encryptable;
    }

    public boolean isDirectory() {
        return type == DIRECTORY;
    }

    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || !getClass().equals(o.getClass())) return false;

        final FileInfo fileInfo = (FileInfo)o;

        return name.equals(fileInfo.name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return encodedStrings[5] + name + '\'' +
                encodedStrings[3] + type +
                encodedStrings[7] + inode +
                encodedStrings[6] + length +
                encodedStrings[9] + user + '\'' +
                encodedStrings[1] + group + '\'' +
                encodedStrings[4] + modificationTime +
                encodedStrings[0] + readable +
                encodedStrings[8] + writable +
                encodedStrings[2] + permissionsUpdatable +
                encodedStrings[10] + encryptable +
                '}';
    }

    public static interface Filter {
        public boolean accepts(final FileInfo fi);
    }

    public static class NullFilter implements Filter {

        public boolean accepts(final FileInfo fi) {
            return true;
        }
    }

    private static final String[] encodedStrings = new String[] {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
    };

    private static char[] stringToChars(final String encoded) {
        final char[] encodedChars = encoded.toCharArray();
        if (encodedChars.length < 2) encodedChars[0] ^= 72;
        return encodedChars;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(final char[] encodedChars) {
        int len = encodedChars.length;
        char[] decodedChars = encodedChars;
        for (int i = 0; len > i; i++) {
            decodedChars[i] = (char)(decodedChars[i] ^ (i % 5 == 0 ? 110
                    : i % 5 == 1 ? 72
                    : i % 5 == 2 ? 24
                    : i % 5 == 3 ?
                    44 : 72));

        }
        return new String(decodedChars).intern();
    }
}
