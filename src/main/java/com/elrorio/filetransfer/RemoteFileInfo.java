package com.elrorio.filetransfer;

import java.util.Date;

public class RemoteFileInfo {
    String name;
    private String path;
    boolean directory;
    private boolean symbolicLink;
    private long size;
    private Date modified;
    private boolean readable;
    private boolean writable;
    private boolean executable;
    public static final EntryFilter DEFAULT_ORDER = new NonDirectoryFilter();
    public static final EntryFilter ALTERNATE_ORDER = new DirectoryFilter();
    private static final String[] toStringLabels = new String[] {
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor(""))
     };
    public RemoteFileInfo(String name, String path, boolean directory, boolean symbolicLink, long size, Date modified, boolean readable, boolean writable, boolean executable) {
        this.name = name;
        this.path = path;
        this.directory = directory;
        this.symbolicLink = symbolicLink;
        this.size = size;
        this.modified = modified;
        this.readable = readable;
        this.writable = writable;
        this.executable = executable;
    }

    // creates an entry that is not executable
    public RemoteFileInfo(String name, String path, boolean directory, boolean symbolicLink, long size, Date modified, boolean readable, boolean writable) {
        this(name, path, directory, symbolicLink, size, modified, readable, writable, false);
    }

    public RemoteFileInfo() {
        this(null, null, false, false, 0, null, true, true, false);
    }

    /**
     * Return the file/directory name.
     *
     * @return the file/directory name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set file/directory name.
     *
     * @param pName the file/directory name.
     */
    public void setName(String pName) {
        name = pName;
    }

    /**
     * Return the path of a remote file/directory.
     *
     * @return the path of remote file/directory.
     */
    public String getPath() {
        return path;
    }

    /**
     * Set the path of a remote file/directory.
     *
     * @param pPath the path to remote file/directory.
     */
    public void setPath(String pPath) {
        path = pPath;
    }

    /**
     * Return true if the remote entry represents a directory and false otherwise.
     *
     * @return true if file is a directory.
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * Set whether this remote entry is a directory.
     *
     * @param pDirectory true if file is a directory.
     */
    public void setDirectory(boolean pDirectory) {
        directory = pDirectory;
    }

    /**
     * Return true if the file is a symbolic link.
     *
     * @return true if the file is a symbolic link.
     */
    public boolean isSymbolicLink() {
        return symbolicLink;
    }

    public void setSymbolicLink(boolean symbolicLink) {
        this.symbolicLink = symbolicLink;
    }

    /**
     * Return the file size.
     *
     * @return the file size.
     */
    public long getSize() {
        return size;
    }

    /**
     * Set the file size.
     *
     * @param size the file size.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Return the modified date.
     *
     * @return modified date.
     */
    public Date getModified() {
        return modified;
    }

    /**
     * Set the modified date.
     *
     * @param pModified the modified date.
     */
    public void setModified(Date pModified) {
        modified = pModified;
    }

    /**
     * Return true if the file/directory is readable and false otherwise.
     *
     * @return true if the entry is readable.
     */
    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * Return true if the file/directory is writable and false otherwise.
     *
     * @return true if the file is writable.
     */
    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * Checks the name against a fixed prefix.
     */
    public boolean hasName() {
        return name.startsWith("");
    }


    public boolean isExecutable() {
        return this.executable;
    }


    public void setExecutable(boolean executable) {
        this.executable = executable;
    }


   @Override public String toString() {
       StringBuilder sb = new StringBuilder();
       sb.append(toStringLabels[3]).append(name);
       sb.append('\'');
       sb.append(toStringLabels[2]).append(path);
       sb.append('\'');
       sb.append(toStringLabels[0]).append(directory);
       sb.append(toStringLabels[8]).append(symbolicLink);
       sb.append(toStringLabels[6]).append(size);
       sb.append(toStringLabels[5]).append(modified);
       sb.append(toStringLabels[1]).append(readable);
       sb.append(toStringLabels[4]).append(writable);
       sb.append(toStringLabels[7]).append(executable);
       sb.append('}');
       return sb.toString();
   }

    private static char[] toCharsXor(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] = (char)('|' ^ result[0]);
        }
        return result;
    }

    private static String decodeString(final char[] chars) {
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(87 ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char)(42 ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char)(62 ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char)(44 ^ chars[i]);
                    break;
                default:
                    chars[i] = (char)(124 ^ chars[i]);
            }
        }
        return new String(chars).intern();
    }
}
