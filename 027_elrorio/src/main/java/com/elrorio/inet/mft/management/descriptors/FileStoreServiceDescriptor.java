package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public
class FileStoreServiceDescriptor 
implements DatastoreServiceDescriptor {

    private String directory;

    @SuppressWarnings("all")
    private static final String prefix = xorDecode(stringToChars(""));
    
    public FileStoreServiceDescriptor(String directory) {
        setDirectory(directory);
    }

    public FileStoreServiceDescriptor(FileStoreServiceDescriptor descriptor) {
        this(descriptor.directory);
    }

    public FileStoreServiceDescriptor() {
        this.directory = "";
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) object;
        return directory.equals(descriptor.directory);
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        return prefix + directory + '\'' + '}';
    }
    @SuppressWarnings("all")
    private static char[] stringToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0052';
        }
        return chars;
    }

    @SuppressWarnings("all")
    private static String xorDecode(final char[] chars) {
        final char[] all = chars;
        for (int i = 0, n = all.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    all[i] ^= '\u0024';
                    break;
                case 1:
                    all[i] ^= '\u001A';
                    break;
                case 2:
                    all[i] ^= '\u0002';
                    break;
                case 3:
                    all[i] ^= '\u0044';
                    break;
                default:
                    all[i] ^= '\u0052';
                    break;
            }
        }
        return new String(all).intern();
    }

}
