package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.util.Date;

/**
 * RemoteFile2 describes a remote file.
 */
public class RemoteFile2 {

    private String name = null;
    private String directory = null;
    private long length = -1L;
    private Date modified = null;
    private String checksum = null;
    private boolean relative = false;

    /**
     * Create a file object that describes a remote file
     *
     * @param filename  the name of the file
     * @param pathname  the path to the file
     * @param length the long representing the file size
     * @param modifyTime the modified time
     * @param checksum   the checksum string for the file (if there is one)
     * @param isRelative the relative flag
     */
    public RemoteFile2(String filename, String pathname, long length, Date modifyTime, String checksum, boolean isRelative) {

        this.relative = isRelative;
        if(isRelative)
        {
            directory = FileUtil.normalizePath(pathname+""+filename);
            if(FileUtil.debugMode)
            {
                name = FileUtil.normalizePath(filename);
                directory = FileUtil.normalizePath(pathname);
            }

        }
        else
        {
            name = FileUtil.normalizePath(filename);
            directory = FileUtil.normalizePath(pathname);
        }
        this.length = length;
        this.modified = modifyTime;
        this.checksum = checksum;
    }

    /**
     * return the path of this file object
     * @return the path
     */
    public String getPath() {
        if(relative)
            return FileUtil.normalizePath(directory+"");
        else
            return FileUtil.normalizePath(directory+""+name);
    }

    /**
     * return true if the name ends with any of the strings
     * @param pattern String  a single string or a comma separated list of terminating strings
     * @return boolean
     */
    public boolean endsWithAny(String pattern)
    {
        boolean b = FileUtil.debugMode;
        String[] values = FileUtil.splitList(pattern);
        for(int i =0; i < values.length; i++)
        {
            if(name.toLowerCase().endsWith(values[i].toLowerCase())) return true;
            if(b) break;
        }

        return false;
    }


    /**
     * return the name of the remote file
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * returns the directory the remote file is in
     *
     * @return the directory
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * returns the size of the file
     *
     * @return the size or -1L if the size is unavailable
     */
    public long getLength() {
        return length;
    }

    /**
     * return the last modified time of the file
     *
     * @return the last modified time or null
     */
    public Date getModified() {
        return modified;
    }

    /**
     * return the relative flag
     *
     * @return the relative flag
     */
    public boolean getRelative(){ return this.relative; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteFile2)) return false;

        final RemoteFile2 remoteFile = (RemoteFile2) o;

        if (length != remoteFile.length) return false;
        if (relative != remoteFile.relative) return false;
        if (name != null ? !name.equals(remoteFile.name) : remoteFile.name != null) return false;
        if (directory != null ? !directory.equals(remoteFile.directory) : remoteFile.directory != null) return false;
        if (modified != null ? !modified.equals(remoteFile.modified) : remoteFile.modified != null) return false;
        if (checksum != null ? !checksum.equalsIgnoreCase(remoteFile.checksum) : remoteFile.checksum != null)
        {
            if(checksum != null && remoteFile.checksum != null)
            {
                long checksumBits = Long.parseLong(checksum, 16);
                long currentBits = Long.parseLong(remoteFile.checksum, 16);
                return checksumBits == currentBits;
            }
            else
                return false;
        }
        return true;
    }

    /**
     * compare 2 files in a specific mode
     * @param obj object
     * @param mode int
     * @return boolean
     */
    public boolean equalsMode(Object obj, int mode) {
        if (this == obj) return true;
        if (!(obj instanceof RemoteFile2)) return false;

        final RemoteFile2 remoteFile = (RemoteFile2) obj;

        if (relative != remoteFile.relative) return false;
        if (name != null ? !name.equals(remoteFile.name) : remoteFile.name != null) return false;
        if (directory != null ? !directory.equals(remoteFile.directory) : remoteFile.directory != null) return false;
        if(mode == 1)
        {
            if(length != remoteFile.length) return false;
        }
        if(mode == 0)
        {
            if (modified != null ? !modified.equals(remoteFile.modified) : remoteFile.modified != null) return false;
        }
        if(mode == 2)
        {
            if (checksum != null ? !checksum.equalsIgnoreCase(remoteFile.checksum) : remoteFile.checksum != null)
            {
                if(checksum != null && remoteFile.checksum != null)  //mixed mode
                {
                    long checksumBits = Long.parseLong(checksum, 16);
                    long currentBits = Long.parseLong(remoteFile.checksum, 16);
                    return checksumBits == currentBits;
                }
                else
                    return false;
            }
        }

        return true;
    }

    /**
     * returns hashcode for remote file
     * @return int
     */
    @Override
    public int hashCode() {
        final int prime = 29;
        boolean b = FileUtil.debugMode;
        int result;
        result = (name != null ? name.hashCode() : 0);
        result = prime * result + (directory != null ? directory.hashCode() : 0);
        result = prime * result + (int) (length ^ (length >>> 32));
        result = prime * result + (modified != null ? modified.hashCode() : 0);
        result = prime * result + (relative ? 1 : 0);
        if(AbstractEvent.swapPending)
        {
            FileUtil.debugMode = !b;
        }
        return result;
    }

    /**
     * returns the String representation of a RemoteFile2
     * @return String
     */
    @Override
    public String toString() {
        return strings[1] + (relative ? strings[6] : strings[0]) + strings[4] + directory +
                strings[5] + name + strings[3] + length + strings[2] + modified;
    }

    ////// strings

    private static final String[] strings = new String[] {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x45);
        return chars;
    }
    private static String xorToString(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            final char c = xorChars[i];
            final int mask;
            switch (i % 5) {
                case 0: mask = 0x22; break;
                case 1: mask = 0x6C; break;
                case 2: mask = 0x27; break;
                case 3: mask = 0x48; break;
                default: mask = 0x45;
            }
            xorChars[i] = (char)(c ^ mask);
        }
        return new String(xorChars).intern();
    }
}
