package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileStoreServiceDescriptor implements DatastoreServiceDescriptor {

    private String directory;

    private static final String header = xorToString(xorChars(""));

    // {{ -------- constructors --------

    public FileStoreServiceDescriptor(String directory) {
        setDirectory(directory);
    }

    public FileStoreServiceDescriptor(FileStoreServiceDescriptor descriptor) {
        this(descriptor.directory);
    }

    public FileStoreServiceDescriptor() {
        directory = "";
    }

    // }}

    // {{ -------- public methods --------

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public boolean equals(Object o) {
        if( this == o ) return true;
        if( o == null || getClass() != o.getClass() ) return false;

        FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor)o;

        return directory.equals( descriptor.directory );
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        return header + directory + '\'' + '}';
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)( arr[0] ^ '2');
        }
        return arr;
    }

    private static String xorToString(char[] arr) {
        for(int i = 0, len = arr.length; i < len; i++) {
            arr[i] = (char)(arr[i] ^ (i % 5 == 0 ? 'Z' : i % 5 == 1 ? '\u0002' : i % 5 == 2 ? '>' : i % 5 == 3 ? '\u0010' : '2'));
        }
        return new String(arr).intern();
    }

    // }}

}
