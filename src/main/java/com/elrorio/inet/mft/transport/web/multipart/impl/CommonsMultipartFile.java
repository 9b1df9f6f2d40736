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

    private static final String unavailableMessage = decode("");

    // XOR-decodes an obfuscated string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CommonsMultipartFile(FileItem fileItem) {
        Assert.notNull(fileItem);
        this.fileItem = fileItem;
        this.size = this.fileItem.getSize();
    }

    @Override
    public String getName() {
        return FilenameUtils.getName(this.fileItem.getName());
    }

    @Override
    public String getFieldName() {
        return this.fileItem.getFieldName();
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return getSize() == 0;
    }

    @Override
    public String getContentType() {
        return this.fileItem.getContentType();
    }

    @Override
    public byte[] getBytes() throws IOException {
        assertAvailable();
        byte[] bytes = this.fileItem.get();
        return bytes != null ? bytes : new byte[0];
    }

    @Override
    public InputStream getInputStream() throws IOException {
        assertAvailable();
        InputStream is = this.fileItem.getInputStream();
        return is != null ? is : new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public void delete() {
        this.fileItem.delete();
    }

    private boolean isAvailable() {
        if (fileItem.isInMemory()) {
            //the data is still available in memory
            return true;
        }

        if (fileItem instanceof DiskFileItem) {
            //the physical file still exists
            return ((DiskFileItem) fileItem).getStoreLocation().exists();
        }

        //the item still has the size seen on construction
        return fileItem.getSize() == size;
    }

    private void assertAvailable() {
        if (!isAvailable()) {
            throw new IllegalStateException(unavailableMessage);
        }
    }
}
