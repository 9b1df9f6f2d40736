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
    private long size;
    public static boolean flag;
    private static final String unavailableMessage = decodeString(toXorChars(""));

    public CommonsMultipartFile(FileItem fileItem) {
        Assert.notNull(fileItem);
        this.fileItem = fileItem;
        this.size = fileItem.getSize();
    }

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
        return getSize() == 0L;
    }

    public String getContentType() {
        return fileItem.getContentType();
    }

    public byte[] getBytes() throws IOException {
        assertAvailable();
        byte[] bytes = fileItem.get();
        return (bytes != null ? bytes : new byte[0]);
    }

    public InputStream getInputStream() throws IOException {
        assertAvailable();
        InputStream inputStream = fileItem.getInputStream();
        return (inputStream != null ? inputStream : new ByteArrayInputStream(new byte[0]));
    }

    public void delete() {
        fileItem.delete();
    }

    private boolean isAvailable() {
        if (fileItem.isInMemory()) {
            return true;
        } else if (fileItem instanceof DiskFileItem) {
            return ((DiskFileItem) fileItem).getStoreLocation().exists();
        } else {
            return fileItem.getSize() == this.size;
        }
    }

    private void assertAvailable() {
        if (!isAvailable()) {
            throw new IllegalStateException(unavailableMessage);
        }
    }

    private static char[] toXorChars(String x) {
        int length = x.length();
        char[] chars = x.toCharArray();
        if (length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] x) {
        for (int i = 0, length = x.length; i < length; i++) {
            x[i] ^= (i % 5 == 0 ? 49 : (i % 5 == 1 ? 18 : (i % 5 == 2 ? 51 : (i % 5 == 3 ? 13 : 25))));
        }
        return new String(x).intern();
    }
}
