package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FilenameUtils;

public class CommonsMultipartFile implements MultipartFile, Serializable {

    private FileItem fileItem;
    private long size;

    private static final String unavailableMessage = decode("");

    public CommonsMultipartFile(FileItem pFileItem) {
        Assert.notNull(pFileItem);
        fileItem = pFileItem;
        size = fileItem.getSize();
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
        return getSize() == 0;
    }

    public String getContentType() {
        return fileItem.getContentType();
    }

    public byte[] getBytes() throws IOException {
        assertAvailable();
        byte[] bytes = fileItem.get();
        return (bytes != null) ? bytes : new byte[0];
    }

    public InputStream getInputStream() throws IOException {
        assertAvailable();
        InputStream in = fileItem.getInputStream();
        return (in != null) ? in : new ByteArrayInputStream(new byte[0]);
    }

    public void delete() {
        fileItem.delete();
    }

    private boolean isAvailable() {
        if (fileItem.isInMemory()) {
            return true;
        } else if (fileItem instanceof DiskFileItem) {
            File file = ((DiskFileItem) fileItem).getStoreLocation();
            return file.exists();
        } else {
            long fileSize = fileItem.getSize();
            return fileSize == size;
        }
    }

    private void assertAvailable() {
        if (!isAvailable()) {
            throw new IllegalStateException(unavailableMessage);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3C;
        }
        for (int i = 0, c = chars.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x48;
                    break;
                case 1:
                    chars[i] ^= 0x51;
                    break;
                case 2:
                    chars[i] ^= 0x8;
                    break;
                case 3:
                    chars[i] ^= 0x67;
                    break;
                default:
                    chars[i] ^= 0x3C;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
