/*
 * Turns a path string into the VfsFile that the given file system returns for it. When the lookup
 * throws, it yields null instead, so one bad search match does not stop the whole result list.
 * Each failure is logged as a warning, with the path formatted into a message template, through a
 * logger whose name is a fixed string.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.util.logging.Level;

public class SearchMessageHandler$PathResolver extends UnaryFunction<String, VfsFile> {

    private final VirtualFileSystem fileSystem;
    private final java.util.logging.Logger logger;
    private static final String[] strings = {decodeString(toMaskedChars("")),
            decodeString(toMaskedChars(""))};

    public SearchMessageHandler$PathResolver(VirtualFileSystem fileSystem) {
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        this.logger = java.util.logging.Logger.getLogger(strings[0]);
    }

    @Override
    public VfsFile evaluate(String path) {
        try {
            return this.fileSystem.getFile(path);
        } catch (Exception e) {
            // The path is placed into the template by String.format, and the exception is passed
            // with the record so its stack trace is kept.
            this.logger.log(Level.WARNING, String.format(strings[1], path), e);
            // Null marks an unresolved path, and the search handler filters nulls out before the
            // permission check.
            return null;
        }
    }

    /**
     * Copies the literal into a fresh array for decodeString, which overwrites that array in
     * place; a one-character literal has its first character XORed first.
     */
    private static char[] toMaskedChars(String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 71);
        }
        return chars;
    }

    // Decodes an XOR-masked string literal.
    private static String decodeString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            // The key cycles with a period of five over the character index, so indices 0, 5 and
            // 10 share one key.
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
