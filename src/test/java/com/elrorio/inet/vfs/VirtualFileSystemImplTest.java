package com.elrorio.inet.vfs;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class VirtualFileSystemImplTest {

    /** A fake mount point: holds its own path and everything below it. */
    private static VirtualFile root(String path, boolean directory, boolean readable) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(),
                new Class<?>[]{VirtualFile.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPath": return path;
                        case "isDirectory": return directory;
                        case "canRead": return readable;
                        case "exists":
                            String name = (String) args[0];
                            return name.equals(path) || name.startsWith(path + "/");
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return path;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private static void assertRejected(VirtualFileSystemImpl vfs, VirtualFile dir) {
        try {
            vfs.setCurrentDirectory(dir);
            fail("accepted " + dir);
        } catch (RuntimeException expected) {
        }
    }

    /** Every root must be a directory, and at least one root is needed. */
    @Test
    public void rootsMustBeDirectories() {
        try {
            new VirtualFileSystemImpl(new VirtualFile[]{root("/pub", true, true), root("/file", false, true)});
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            new VirtualFileSystemImpl(new VirtualFile[0]);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    /** The current directory must lie under a root, and the most specific root holding it decides: a denied inner root hides its tree even below a readable outer root. */
    @Test
    public void currentDirectoryFollowsTheMostSpecificRoot() {
        VirtualFile pub = root("/pub", true, true);
        VirtualFileSystemImpl vfs = new VirtualFileSystemImpl(new VirtualFile[]{pub, root("/pub/secret", true, false)});

        VirtualFile docs = root("/pub/docs", true, true);
        vfs.setCurrentDirectory(docs);
        assertSame(docs, vfs.getCurrentDirectory());

        assertRejected(vfs, root("/pub/secret/inner", true, true));
        assertRejected(vfs, root("/other", true, true));
        assertRejected(vfs, root("/pub/readme", false, true));
        assertSame(docs, vfs.getCurrentDirectory());
    }
}
