/*
 * Adapts a commons-fileupload FileItem to MultipartFile. The size is recorded once at construction
 * so later reads can tell whether the stored content has gone. getBytes and getInputStream check
 * this first, and they return empty content rather than null.
 */
package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FilenameUtils;

public class CommonsMultipartFile implements MultipartFile, Serializable {

    private FileItem fileItem;
    /**
     * Snapshot of the item's size at construction; isAvailable compares it with the live size for
     * items that are neither in memory nor disk-backed.
     */
    private long size;

    public CommonsMultipartFile(FileItem fileItem) {
        Assert.notNull(fileItem);
        this.fileItem = fileItem;
        this.size = this.fileItem.getSize();
    }

    /**
     * FilenameUtils.getName drops any directory part a client sent, e.g. "C:\dir\a.txt" becomes
     * "a.txt".
     */
    public String getName() {
        return FilenameUtils.getName(fileItem.getName());
    }

    public String getFieldName() {
        return fileItem.getFieldName();
    }

    public long getSize() {
        return size;
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public String getContentType() {
        return fileItem.getContentType();
    }

    public byte[] getBytes() throws IOException {
        assertAvailable();
        byte[] bytes = fileItem.get();
        return bytes != null ? bytes : new byte[0];
    }

    public InputStream getInputStream() throws IOException {
        assertAvailable();
        InputStream inputStream = fileItem.getInputStream();
        return inputStream != null ? inputStream : new ByteArrayInputStream(new byte[0]);
    }

    public void delete() {
        fileItem.delete();
    }

    /**
     * In-memory items are always readable; a DiskFileItem is readable only while its store file
     * still exists; any other item is readable if its size is unchanged.
     */
    private boolean isAvailable() {
        if (fileItem.isInMemory()) {
            return true;
        }
        if (fileItem instanceof DiskFileItem) {
            return ((DiskFileItem) fileItem).getStoreLocation().exists();
        }
        return fileItem.getSize() == this.size;
    }

    /**
     * Throws IllegalStateException before any read of content that was moved or deleted.
     */
    private void assertAvailable() {
        if (!isAvailable()) {
            throw new IllegalStateException("File has been moved and can't be read again");
        }
    }

}
