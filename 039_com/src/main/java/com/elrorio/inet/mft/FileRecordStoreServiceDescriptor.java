package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class FileRecordStoreServiceDescriptor extends DatastoreServiceDescriptor {

    private String directory;

    public FileRecordStoreServiceDescriptor(String directory) {

        Assert.isValidString(directory);

        this.directory = directory;

    }

    public FileRecordStoreServiceDescriptor(FileRecordStoreServiceDescriptor source) {

        this(source.directory);

    }

    public FileRecordStoreServiceDescriptor() {

        this.directory = "";

    }

    public String getDirectory() {

        return directory;

    }

    public void setDirectory(String directory) {

        Assert.isValidString(directory);

        this.directory = directory;

    }

    public Configuration copy() {

        return new FileRecordStoreServiceDescriptor(this);

    }

    public boolean equals(Object o) {

        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        FileRecordStoreServiceDescriptor that = (FileRecordStoreServiceDescriptor) o;

        return directory.equals(that.directory);

    }

    public int hashCode() {

        return directory.hashCode();

    }

    public String toString() {

        return label + directory + '\'' + '}';

    }

    private static final String label;


    // decodes the obfuscated label
    static {

        char[] chars = "".toCharArray();

        for (int i = 0, length = chars.length; i < length; i++) {

            chars[i] ^= (char) (119 ^ (i % 7 == 0? 49 : i % 7 == 1? 21 : i % 7 == 2? 53 : i % 7 == 3? 109 : i % 7 == 4? 10 : i % 7 == 5? 94 : 108));

        }

        label = new String(chars).intern();

    }

    
}
