package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMultipartResolver implements MultipartResolver {

    private static final String MULTIPART = decode("");

    private static final String POST_METHOD = decode("");

    private static final String tempDirErrorPrefix = decode("");
    
    protected long maxUploadSize;

    protected File uploadTempDir;

    public void setMaxUploadSize(long pMaxUploadSize) {
        maxUploadSize = pMaxUploadSize;
    }

    public void setUploadTempDir(File pUploadTempDir) {
        Assert.notNull(pUploadTempDir);
        Assert.isTrue(pUploadTempDir.isDirectory(), tempDirErrorPrefix + pUploadTempDir);
        uploadTempDir = pUploadTempDir;
    }

    public boolean isMultipart(HttpServletRequest pRequest) {
        Assert.notNull(pRequest);
        String contentType = pRequest.getContentType();
        return (contentType != null) &&
               (contentType.toLowerCase().startsWith(MULTIPART) &&
               (pRequest.getMethod().equalsIgnoreCase(POST_METHOD)));
    }

    public void cleanupMultipart(MultipartHttpServletRequest pRequest) {
        Assert.notNull(pRequest);
        Collection<MultipartFile[]> fileValues = pRequest.getFileMap().values();
        for (MultipartFile[] files : fileValues) {
            for (MultipartFile multipartFile : files) {
                multipartFile.delete();
            }
        }

    }

    // Decodes an obfuscated string constant.
    private static String decode(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        for (int i = 0, c = chars.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0xC;
                    break;
                case 1:
                    chars[i] ^= 0x53;
                    break;
                case 2:
                    chars[i] ^= 0x25;
                    break;
                case 3:
                    chars[i] ^= 0x5B;
                    break;
                default:
                    chars[i] ^= 0x19;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
