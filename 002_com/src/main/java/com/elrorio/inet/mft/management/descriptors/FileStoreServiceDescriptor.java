/*
 * Configures a file-based datastore by its directory and acts as importer and exporter for the
 * file store service. The directory is asserted valid on every set and reads as "" when unset.
 * Equality and hashing use the directory alone.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.datastore.FileStoreService;
import com.elrorio.util.Assert;

public class FileStoreServiceDescriptor implements DatastoreServiceDescriptor,
                                                   FileStoreService.Importer,
                                                   FileStoreService.Exporter
{
    private String directory;

    public FileStoreServiceDescriptor(String directory) {
        setDirectory(directory);
    }

    public FileStoreServiceDescriptor() {
    }

    public FileStoreServiceDescriptor(FileStoreServiceDescriptor descriptor) {
        // Passes the raw field through the asserting setter, so the source must already have a
        // directory.
        this(descriptor.directory);
    }

    public String getDirectory() {
        // Returns "" only when the no-arg constructor has run and no setter call has followed.
        return directory != null ? directory : "";
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) o;
        // Uses the raw field, so this descriptor must have a directory. Two descriptors that name
        // the same directory count as equal.
        return directory.equals(descriptor.directory);
    }

    public int hashCode() {
        // Kept consistent with equals by hashing the same field.
        return directory.hashCode();
    }

    public String toString() {
        return "File Datastore";
    }

}
