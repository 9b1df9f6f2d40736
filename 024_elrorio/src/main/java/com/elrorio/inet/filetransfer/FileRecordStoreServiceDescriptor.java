package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class FileRecordStoreServiceDescriptor implements DatastoreServiceDescriptor {

    private String directory;
    private static final String PREFIX = decode(toChars(""));

    public FileRecordStoreServiceDescriptor(String directory) {
        Assert.isValidString(directory);

        this.directory = directory;
    }

    public FileRecordStoreServiceDescriptor(FileRecordStoreServiceDescriptor toCopy) {
        this(toCopy.directory);
    }

    public FileRecordStoreServiceDescriptor() {
        directory = "";
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);

        this.directory = directory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        FileRecordStoreServiceDescriptor that = (FileRecordStoreServiceDescriptor) o;
        return directory.equals(that.directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return PREFIX + directory + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
