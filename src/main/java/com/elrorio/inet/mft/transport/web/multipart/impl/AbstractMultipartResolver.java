package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Shared settings and request detection for multipart resolvers. The maximum size, temporary
 * directory and header encoding are stored here and applied by subclasses when parsing.
 * isMultipart decides whether a request should be resolved at all. cleanupMultipart deletes every
 * file held by a resolved request.
 */
public abstract class AbstractMultipartResolver implements MultipartResolver {

    private static final String MULTIPART = "multipart/";
    private static final String POST_METHOD = "post";

    protected long maxUploadSize;
    protected File uploadTempDir;
    protected String headerEncoding;

    public void setMaxUploadSize(long maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    /**
     * The directory must exist as a directory, otherwise the Assert fails and the field stays
     * unchanged.
     */
    public void setUploadTempDir(File uploadTempDir) {
        Assert.notNull(uploadTempDir);
        Assert.isTrue(uploadTempDir.isDirectory(), "Can't find upload temporary directory: " + uploadTempDir);
        this.uploadTempDir = uploadTempDir;
    }

    public void setHeaderEncoding(String headerEncoding) {
        this.headerEncoding = headerEncoding;
    }

    /**
     * True only for POST with a content type starting with "multipart/" in any letter case; e.g.
     * "Multipart/Form-Data; boundary=x" on POST passes, and the same type on GET does not.
     */
    public boolean isMultipart(HttpServletRequest request) {
        Assert.notNull(request);
        String contentType = request.getContentType();
        return contentType != null && contentType.toLowerCase().startsWith(MULTIPART) &&
               request.getMethod().equalsIgnoreCase(POST_METHOD);
    }

    /**
     * Deletes every file of every field; call it once the resolved request has been handled.
     */
    public void cleanupMultipart(MultipartHttpServletRequest request) {
        Assert.notNull(request);

        Map fileMap = request.getFileMap();
        for (Iterator values = fileMap.values().iterator(); values.hasNext();) {
            MultipartFile[] files = (MultipartFile[]) values.next();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
    
}
