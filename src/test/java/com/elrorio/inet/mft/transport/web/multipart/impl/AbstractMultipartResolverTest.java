package com.elrorio.inet.mft.transport.web.multipart.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.transport.web.multipart.DefaultMultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractMultipartResolverTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final AbstractMultipartResolver resolver = new CommonsMultipartResolver();

    private static HttpServletRequest request(final String method, final String contentType) {
        return (HttpServletRequest) Proxy.newProxyInstance(AbstractMultipartResolverTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    if (m.getName().equals("getMethod")) {
                        return method;
                    }
                    return m.getName().equals("getContentType") ? contentType : null;
                });
    }

    @Test
    public void onlyAPostWithAMultipartContentTypeIsMultipart() {
        assertTrue(resolver.isMultipart(request("POST", "multipart/form-data; boundary=x")));
        assertTrue(resolver.isMultipart(request("post", "Multipart/Mixed")));
        assertFalse(resolver.isMultipart(request("PUT", "multipart/form-data")));
        assertFalse(resolver.isMultipart(request("POST", "application/x-www-form-urlencoded")));
        assertFalse(resolver.isMultipart(request("POST", null)));
    }

    @Test
    public void acceptsOnlyAnExistingDirectoryForUploads() throws Exception {
        resolver.setUploadTempDir(temp.getRoot());
        assertEquals(temp.getRoot(), resolver.uploadTempDir);
        File plainFile = temp.newFile("plain");
        try {
            resolver.setUploadTempDir(plainFile);
            fail("a file is not a directory");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.setUploadTempDir(null);
            fail("null directory");
        } catch (NullPointerException expected) {
        }
        assertEquals(temp.getRoot(), resolver.uploadTempDir);
    }

    @Test
    public void cleanupDeletesEveryUploadedFileOfEveryField() {
        final List<String> deleted = new ArrayList<String>();
        Map<String, MultipartFile[]> files = new HashMap<String, MultipartFile[]>();
        files.put("a", new MultipartFile[] {file("a1", deleted), file("a2", deleted)});
        files.put("b", new MultipartFile[] {file("b1", deleted)});
        resolver.cleanupMultipart(new DefaultMultipartHttpServletRequest(request("POST", null), new HashMap(), files));
        java.util.Collections.sort(deleted);
        assertEquals(java.util.Arrays.asList("a1", "a2", "b1"), deleted);
    }

    private static MultipartFile file(final String name, final List<String> deleted) {
        return (MultipartFile) Proxy.newProxyInstance(AbstractMultipartResolverTest.class.getClassLoader(),
                new Class[] {MultipartFile.class}, (proxy, m, args) -> {
                    if (m.getName().equals("delete")) {
                        deleted.add(name);
                    }
                    return null;
                });
    }
}
