package com.elrorio.inet.mft.subsystems.web.operation.storage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.junit.Test;

public class UploadFileDataTest {

    /**
     * Each posted file becomes an entry named without the client's folders, with the form's other fields as its
     * metadata; a resumed upload starts at the first byte of its range.
     */
    @Test
    public void filePartsBecomeEntriesWithTheOtherFieldsAsMetadata() throws Exception {
        List<Part> parts = Arrays.asList(part("file", "C:\\Users\\bob\\report.pdf", "%PDF"), part("project", null, "apollo"),
                part("file", "/home/bob/notes.txt", "hello"));
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAttribute": return new MultipartConfigElement("");
                        case "getParts": return parts;
                        default: return null;
                    }
                });
        UploadFileData data = new UploadFileData();

        List<UploadFileData.Entry> entries = data.parseUploadRequest(request);

        assertEquals(2, entries.size());
        assertEquals("report.pdf", entries.get(0).getFilename());
        assertEquals("notes.txt", entries.get(1).getFilename());
        assertEquals(5, entries.get(1).getSize());
        assertEquals(Collections.singletonMap("project", "apollo"), entries.get(0).getMetaData());
        assertEquals(0L, data.offset());
        data.range = "bytes 1048576-2097151/5000000";
        assertEquals(1048576L, data.offset());
    }

    private Part part(String name, String submittedFileName, String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return (Part) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Part.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName": return name;
                case "getSubmittedFileName": return submittedFileName;
                case "getSize": return (long) bytes.length;
                case "getInputStream": return new ByteArrayInputStream(bytes);
                default: return null;
            }
        });
    }
}
