package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.util.Preconditions;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMultipartResolver implements MultipartResolver {

    private static final String MULTIPART = decode("");
    private static final String POST_METHOD = decode("");
    
    protected long maxUploadSize;
    
    protected File uploadTempDir;
    
    protected String headerEncoding;

    private static final String messagePrefix = decode("");

    public AbstractMultipartResolver() {
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void setMaxUploadSize(long value) {
        this.maxUploadSize = value;
    }

    @Override
    public void setUploadTempDir(File uploadTempDir) {     
        Preconditions.notNull(uploadTempDir);
        Preconditions.isTrue(uploadTempDir.isDirectory(), messagePrefix + uploadTempDir);
        this.uploadTempDir = uploadTempDir;
    }

    @Override
    public void setHeaderEncoding(String headerEncoding) {        
        this.headerEncoding = headerEncoding;
    }

    @Override
    public boolean isMultipart(HttpServletRequest request) {
        Preconditions.notNull(request);
        String contentType = request.getContentType();
        return (contentType != null && contentType.toLowerCase().startsWith(MULTIPART) &&
        		request.getMethod().equalsIgnoreCase(POST_METHOD));
    }

    @Override
    public void cleanupMultipart(MultipartHttpServletRequest request) {        
        Preconditions.notNull(request);
        for (MultipartFile[] files : request.getFileMap().values()) {
            for (MultipartFile file : files) {
                file.delete();
            }
        }
    }

}
