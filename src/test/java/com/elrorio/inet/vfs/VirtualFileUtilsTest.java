package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VirtualFileUtilsTest {

    private static VirtualFile file(InvocationHandler handler) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(),
                new Class[]{VirtualFile.class}, handler);
    }

    @Test
    public void answersOfTheFileWinOverTheDefaults() {
        VirtualFile file = file((proxy, method, args) -> {
            switch (method.getName()) {
                case "canRead":
                case "exists":
                    return Boolean.TRUE;
                case "getLastModified":
                    return 1234L;
                case "getSize":
                    return 99L;
                default:
                    return null;
            }
        });
        assertTrue(VirtualFileUtils.isReadable(file, false));
        assertTrue(VirtualFileUtils.exists(file, false));
        assertEquals(1234L, VirtualFileUtils.lastModifiedOrDefault(file, -1L));
        assertEquals(99L, VirtualFileUtils.sizeOrDefault(file, -1L));
    }

    @Test
    public void defaultsAreReturnedWhenTheFileFails() {
        VirtualFile file = file((proxy, method, args) -> {
            throw new IOException("gone");
        });
        assertFalse(VirtualFileUtils.isReadable(file, false));
        assertTrue(VirtualFileUtils.exists(file, true));
        assertEquals(-1L, VirtualFileUtils.lastModifiedOrDefault(file, -1L));
        assertEquals(7L, VirtualFileUtils.sizeOrDefault(file, 7L));
        assertNull(VirtualFileUtils.childrenOrDefault(file, (FileEntry) null));
    }
}
