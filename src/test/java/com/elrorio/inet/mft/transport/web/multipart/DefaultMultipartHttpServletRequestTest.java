package com.elrorio.inet.mft.transport.web.multipart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class DefaultMultipartHttpServletRequestTest {

    private static final HttpServletRequest ORIGINAL = (HttpServletRequest) Proxy.newProxyInstance(
            DefaultMultipartHttpServletRequestTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            (proxy, method, args) -> {
                throw new AssertionError("the wrapped request must not be asked for " + method.getName());
            });

    private static MultipartFile file() {
        return (MultipartFile) Proxy.newProxyInstance(DefaultMultipartHttpServletRequestTest.class.getClassLoader(),
                new Class[] {MultipartFile.class}, (proxy, method, args) -> null);
    }

    @Test
    public void answersParametersFromTheParsedFormAndTakesTheFirstValue() {
        Map<String, String[]> parameters = new HashMap<String, String[]>();
        parameters.put("dir", new String[] {"/a", "/b"});
        parameters.put("blank", new String[0]);
        DefaultMultipartHttpServletRequest request =
                new DefaultMultipartHttpServletRequest(ORIGINAL, parameters, new HashMap());

        assertEquals("/a", request.getParameter("dir"));
        assertNull(request.getParameter("blank"));
        assertNull(request.getParameter("missing"));
        assertArrayEquals(new String[] {"/a", "/b"}, request.getParameterValues("dir"));
        assertEquals(new HashSet<String>(java.util.Arrays.asList("dir", "blank")),
                new HashSet<Object>(java.util.Collections.list(request.getParameterNames())));
        try {
            request.getParameterMap().put("x", new String[0]);
            fail("the parameter map is read-only");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void answersFilesByFieldNameAndCopiesThemIntoAReadOnlyMap() {
        MultipartFile first = file();
        MultipartFile second = file();
        Map<String, MultipartFile[]> files = new HashMap<String, MultipartFile[]>();
        files.put("upload", new MultipartFile[] {first, second});
        files.put("none", new MultipartFile[0]);
        DefaultMultipartHttpServletRequest request = new DefaultMultipartHttpServletRequest(ORIGINAL, new HashMap(), files);

        assertSame(first, request.getFile("upload"));
        assertNull(request.getFile("none"));
        assertNull(request.getFile("missing"));
        assertEquals(2, request.getFileValues("upload").length);

        Map fileMap = request.getFileMap();
        assertEquals(2, fileMap.size());
        assertSame(files.get("upload"), fileMap.get("upload"));
        try {
            fileMap.remove("upload");
            fail("the file map is read-only");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
