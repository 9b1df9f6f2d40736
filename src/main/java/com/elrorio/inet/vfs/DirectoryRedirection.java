/*
 * A login redirection that names a target directory. Its accept passes the object to a Handler and
 * returns that handler's string, so callers can branch on the redirection type without casts. The
 * directory is kept non-null, and the no-arg constructor uses the empty string.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Redirects to the given directory.
 */
@SuppressObfuscation
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection.Handler> {

    private String directory;

    public DirectoryRedirection(String directory) {
        Assert.notNull(directory);
        this.directory = directory;
    }

    public DirectoryRedirection() {
        this("");
    }

    /**
     * Double dispatch: the handler's overload for this type produces the result string.
     */
    public String accept(Handler handler) {
        return handler.handle(this);
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.notNull(directory);
        this.directory = directory;
    }

    public String toString() {
        return prefix + directory + '\'' + '}';
    }

    /**
     * Computed once when the class is initialized and reused by every toString call.
     */
    private static final String prefix = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 26;
        return c;

    }

    private static String decodeString(char[] c) {
        for(int i = 0, j = c.length; i < j; ++i)
            switch(i % 5) {
            case 0:
                c[i] ^= 113;
                break;

            case 1:
                c[i] ^= 117;
                break;

            case 2:
                c[i] ^= 56;
                break;

            case 3:
                c[i] ^= 127;
                break;

            default:
                c[i] ^= 26;
                break;
            }

        return (new String(c)).intern();
    }


    /**
     * Extends HandlerBase so that it meets the type bound on LoginRedirection's parameter.
     */
    @SuppressObfuscation
    public interface Handler extends HandlerBase {

        String handle(DirectoryRedirection redirection);

    }


}
