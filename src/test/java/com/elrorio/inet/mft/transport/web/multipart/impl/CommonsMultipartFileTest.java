package com.elrorio.inet.mft.transport.web.multipart.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonsMultipartFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiskFileItem item(String fileName, int threshold, String content) throws Exception {
        DiskFileItem item = new DiskFileItem("upload", "text/plain", false, fileName, threshold, tmp.getRoot());
        OutputStream out = item.getOutputStream();
        out.write(content.getBytes(StandardCharsets.UTF_8));
        out.close();
        return item;
    }

    @Test
    public void servesContentWhileInMemoryOrOnDiskAndRefusesOnceTheFileIsGone() throws Exception {
        CommonsMultipartFile memory = new CommonsMultipartFile(item("C:\\docs\\report.txt", 1024, "abc"));
        assertEquals("report.txt", memory.getName());
        assertEquals(3, memory.getSize());
        assertFalse(memory.isEmpty());
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), memory.getBytes());

        DiskFileItem stored = item("/tmp/upload/data.bin", 0, "hello");
        CommonsMultipartFile disk = new CommonsMultipartFile(stored);
        assertFalse(stored.isInMemory());
        try (InputStream in = disk.getInputStream()) {
            assertEquals('h', in.read());
        }
        disk.delete();
        try {
            disk.getBytes();
            fail("deleted upload served");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void otherItemsStayAvailableOnlyWhileTheirSizeIsUnchanged() throws Exception {
        final long[] size = {4};
        FileItem item = (FileItem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FileItem.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getSize")) {
                            return size[0];
                        }
                        if (method.getName().equals("isInMemory")) {
                            return false;
                        }
                        return null;
                    }
                });
        CommonsMultipartFile file = new CommonsMultipartFile(item);
        assertEquals(0, file.getBytes().length);
        assertEquals(-1, file.getInputStream().read());

        size[0] = 0;
        assertTrue(file.getSize() == 4);
        try {
            file.getInputStream();
            fail("changed item served");
        } catch (IllegalStateException expected) {
        }
    }
}
