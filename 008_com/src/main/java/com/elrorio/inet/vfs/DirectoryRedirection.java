/*
 * Holds a directory path as one kind of login redirection and hands it to a visitor-style Handler,
 * whose string result accept returns. The directory is checked with Assert.notNull in both the
 * constructor and the setter.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection.Handler> {

    private static final String prefix = decodeString(encodeChars(""));
    //~ Instance fields

    private String directory;

    //~ Constructors

    public DirectoryRedirection(String directory) {
        Assert.notNull(directory);

        this.directory = directory;
    }

    public DirectoryRedirection() {
        // The no-argument form starts with an empty directory, which is still non-null.
        this("");
    }

    //~ Methods

    public String accept(Handler handler) {
        // Double dispatch: the handler's handle method for this type runs, and its string is
        // passed back unchanged.
        return handler.handle(this);
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.notNull(directory);

        this.directory = directory;
    }

    /**
     * Appends the directory, a quote and a closing brace to the static prefix.
     */
    @Override public String toString() { return prefix + directory + '\'' + '}'; }

    private static char[] encodeChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) c[0] ^= 0x73;
        return c;
    }

    private static String decodeString(char[] c) {
        int l = c.length;
        // Each char is XORed with one of five keys, picked by its index modulo five.
        for (int i = 0; i < l; ++i)
            c[i] ^= i % 5 == 0 ? 0x7F :
                    i % 5 == 1 ? 0x15 :
                            i % 5 == 2 ? 0x17 :
                                    i % 5 == 3 ? 0x61 :
                                            0x73;
        // Interning makes equal results share one String instance.
        return new String(c).intern();
    }

    //~ Inner Interfaces

    @SuppressObfuscation
    public interface Handler extends LoginRedirection.HandlerBase {
        String handle(DirectoryRedirection redirection);
    }
}
