package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMultipartResolver implements MultipartResolver {
    private static final String MULTIPART, POST_METHOD, uploadDirMessagePrefix = decodeString(toXorChars(""));
    protected long maxUploadSize;
    protected File uploadTempDir;

    static {
        POST_METHOD = decodeString(toXorChars(""));
        MULTIPART = decodeString(toXorChars(""));
    }

    public void setMaxUploadSize(long maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    public void setUploadTempDir(File uploadTempDir) {
        boolean flag = CommonsMultipartFile.flag;
        Assert.notNull(uploadTempDir);
        Assert.isTrue(uploadTempDir.isDirectory(), uploadDirMessagePrefix + uploadTempDir);
        this.uploadTempDir = uploadTempDir;
        if (AbstractEvent.eventFlag) {
            CommonsMultipartFile.flag = !flag;
        }
    }

    public boolean isMultipart(HttpServletRequest request) {
        Assert.notNull(request);
        String contentType = request.getContentType();
        return contentType != null && contentType.toLowerCase().startsWith(MULTIPART) &&
                request.getMethod().equalsIgnoreCase(POST_METHOD);
    }

    public void cleanupMultipart(MultipartHttpServletRequest request) {
        boolean flag = CommonsMultipartFile.flag;
        Assert.notNull(request);
        for (MultipartFile[] files : request.getFileMap().values()) {
            for (MultipartFile file : files) {
                file.delete();
                if (flag) {
                    break;
                }
            }
            if (flag) {
                return;
            }
        }
    }


    private static char[] toXorChars(String x) {

        int length = x.length();
        char[] chars = x.toCharArray();
        if (length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] x) {
        for (int i = 0, length = x.length; i < length; i++) {
            x[i] ^= (i % 5 == 0 ? 51 : (i % 5 == 1 ? 28 : (i % 5 == 2 ? 45 : (i % 5 == 3 ? 125 : 23))));
        }
        return new String(x).intern();
    }
}
