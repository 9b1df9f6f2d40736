package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

class LazyMultipartRequest  extends HttpServletRequestWrapper implements MultipartHttpServletRequest {

    private volatile boolean resolved = false;
    final LazyMultipartResolver owner;
    private static final String errorAttribute = decode("");

    public LazyMultipartRequest(LazyMultipartResolver owner, HttpServletRequest request) {
        super(request);
        this.owner = owner;
    }

    public Iterator<String> getFieldNames() {
        assertResolved();
        return getMultipartRequest().getFieldNames();
    }

    public MultipartFile getFile(String fieldName) {
        assertResolved();
        return getMultipartRequest().getFile(fieldName);
    }

    public MultipartFile[] getFileValues(String fieldName) {
        assertResolved();
        return getMultipartRequest().getFileValues(fieldName);
    }

    public Map<String, MultipartFile[]> getFileMap() {
        assertResolved();
        return getMultipartRequest().getFileMap();
    }

    private MultipartHttpServletRequest getMultipartRequest() {
        return (MultipartHttpServletRequest) getRequest();
    }

    private void assertResolved() {
        resolve();
        Exception error = (Exception) getAttribute(errorAttribute);
        if (error != null) {
            throw new IllegalStateException(error);
        }
    }

    private void resolve() {
        if (!resolved) {
            synchronized (this) {
                if (!resolved) {
                    try {
                       HttpServletRequest request = (HttpServletRequest) super.getRequest();
                       MultipartHttpServletRequest mhsr = owner.resolver.resolveMultipart(request);
                       super.setRequest(mhsr);
                    } catch (Exception e) {
                       setAttribute(errorAttribute, e);
                    } finally {
                        resolved = true;
                    }
                }
            }
        }
    }

    void cleanup() {
        if (resolved) {
            Object error = getAttribute(errorAttribute);
            if (error == null) {
                synchronized (owner) {
                    owner.resolver.cleanupMultipart(this);
                }
            }
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        for (int i = 0, c = chars.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x3b;
                    break;
                case 1:
                    chars[i] ^= 0x7;
                    break;
                case 2:
                    chars[i] ^= 0x46;
                    break;
                case 3:
                    chars[i] ^= 0xf;
                    break;
                default:
                    chars[i] ^= 0x62;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
