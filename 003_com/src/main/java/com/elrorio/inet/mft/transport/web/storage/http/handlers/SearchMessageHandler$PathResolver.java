/*
 * Turns a path string into a VirtualFile of a fixed file system, as a UnaryFunction that the
 * search handler applies to each path a search returns. A lookup that throws is logged at WARNING,
 * with the path in the message, and returns null instead of passing the exception on. Callers must
 * therefore drop null results, which the search handler does with an IsNull test.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchMessageHandler$PathResolver extends UnaryFunction<String, VirtualFile> {

    private final VirtualFileSystem fileSystem;
    private final Logger logger;
    private static final String[] decodedStrings = {
        decodeXor(toXorBuffer("")),
        decodeXor(toXorBuffer(""))
    };

    public SearchMessageHandler$PathResolver(VirtualFileSystem fileSystem) {
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        // The logger name is decodedStrings[0]; index 1 is a format string that receives the path.
        this.logger = Logger.getLogger(decodedStrings[0]);
    }

    @Override
    public VirtualFile evaluate(String from) {
        try {
            return fileSystem.getFile(from);
        } catch (Exception e) {
            logger.log(Level.WARNING, String.format(decodedStrings[1], from), e);
        }
        // null is returned for a path whose lookup threw.
        return null;
    }
    private static char[] toXorBuffer(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x10;
        }
        return cs;
    }
    private static String decodeXor(char[] cs) {
        for (int i = 0, n = cs.length; i < n; ++i) {
            cs[i] ^= i % 5 == 0 ? 0xa : i % 5 == 1 ? '%' : i % 5 == 2 ? ']' : i % 5 == 3 ? '\"' : 0x10;
        }
        return new String(cs).intern();
    }
}
