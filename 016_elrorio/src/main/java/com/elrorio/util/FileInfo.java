package com.elrorio.util;

import java.io.File;

public class FileInfo
{
    public static final char DIRECTORY = 'd';
    public static final char REGULAR = '-';
    public static final int DIRECTORY_LINKS = 3;
    public static final int FILE_LINKS = 1;

    private String name;
    private char type;
    private int inode;
    private long length;
    private String user;
    private String group;
    private long modificationTime;
    private boolean readable;
    private boolean writable;
    private boolean permissionsUpdatable;
    private boolean encryptable;

    public static FileInfo forFile(File file)
    {
        return new FileInfo(file.getName(),
            file.isDirectory() ? DIRECTORY : REGULAR,
            file.isDirectory() ? DIRECTORY_LINKS : FILE_LINKS, file.length(), "", "",
            file.lastModified(), file.canRead(), file.canWrite(), true, false);
    }

    public FileInfo(String name, char type, int inode, long length,
            String user, String group, long modificationTime, boolean readable,
            boolean writable, boolean permissionsUpdatable, boolean encryptable)
    {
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

    public FileInfo()
    {}

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Assert.notNull(name);
        this.name = name;
    }

    public char getType()
    {
        return type;
    }

    public void setType(char type)
    {
        this.type = type;
    }

    public int getInode()
    {
        return inode;
    }

    public void setInode(int inode)
    {
        this.inode = inode;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        Assert.greaterOrEqual(length, 0L, LENGTH_ERROR);
        this.length = length;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        Assert.notNull(user);
        this.user = user;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        Assert.notNull(group);
        this.group = group;
    }

    public long getModificationTime()
    {
        return modificationTime;
    }

    public void setModificationTime(long modificationTime)
    {
        this.modificationTime = modificationTime;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public void setReadable(boolean readable)
    {
        this.readable = readable;
    }

    public boolean isWritable()
    {
        return writable;
    }

    public void setWritable(boolean writable)
    {
        this.writable = writable;
    }

    public boolean canUpdatePermissions()
    {
        return permissionsUpdatable;
    }

    public void setPermissionsUpdatable(boolean permissionsUpdatable)
    {
        this.permissionsUpdatable = permissionsUpdatable;
    }

    public UnixFilePermissions getPermissions()
    {
        return new UnixFilePermissions(getType() == DIRECTORY ? 0040000 : 0100000,
            readable, writable, false, readable, writable, false,
                readable, writable, false);
    }

    public boolean isEncryptable()
    {
        return encryptable;
    }

    public boolean isDirectory()
    {
        return type == DIRECTORY;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || !getClass().equals(o.getClass())) return false;

        FileInfo fileInfo = (FileInfo) o;

        return name.equals(fileInfo.name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return NAME_LABEL + name + '\'' +
            TYPE_LABEL + type +
            INODE_LABEL + inode +
            LENGTH_LABEL + length +
            USER_LABEL + user + '\'' +
            GROUP_LABEL + group + '\'' +
            MODIFICATION_TIME_LABEL + modificationTime +
            READABLE_LABEL + readable +
            WRITABLE_LABEL + writable +
            PERMISSIONS_UPDATABLE_LABEL + permissionsUpdatable +
            ENCRYPTABLE_LABEL + encryptable +
        '}';
    }

    private final static String INODE_LABEL = decodeString(decodeCharArray(""));
    private final static String MODIFICATION_TIME_LABEL = decodeString(decodeCharArray(""));
    private final static String READABLE_LABEL = decodeString(decodeCharArray(""));
    private final static String PERMISSIONS_UPDATABLE_LABEL = decodeString(decodeCharArray(""));
    private final static String ENCRYPTABLE_LABEL = decodeString(decodeCharArray(""));
    private final static String NAME_LABEL = decodeString(decodeCharArray(""));
    private final static String USER_LABEL = decodeString(decodeCharArray(""));
    private final static String TYPE_LABEL = decodeString(decodeCharArray(""));
    private final static String WRITABLE_LABEL = decodeString(decodeCharArray(""));
    private final static String LENGTH_LABEL = decodeString(decodeCharArray(""));
    private final static String GROUP_LABEL = decodeString(decodeCharArray(""));
    private final static String LENGTH_ERROR = decodeString(decodeCharArray(""));
	
	private static char[] decodeCharArray(String encoded)
	{
		char[] decoded = encoded.toCharArray();
		if(decoded.length < 2)
			decoded[0] = (char)(decoded[0] ^ 0x10);
		return decoded;
	}
	
	private static String decodeString(char[] encoded)
	{
		char[] encryptKey = {
			')', 'm', 'Z', 'V', '\020'
		};
		for(int i = 0; i < encoded.length; i++)
			encoded[i] ^= encryptKey[i % encryptKey.length];

		return (new String(encoded)).intern();
	}
}
