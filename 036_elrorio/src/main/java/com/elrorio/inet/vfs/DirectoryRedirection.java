package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection.Handler> {

    private String directory;
    private static final String TO_STRING_PREFIX = decode("");

    public DirectoryRedirection(String directory) {
        Assert.notNull(directory);
        this.directory = directory;
    }

    public DirectoryRedirection() {
        this("");
    }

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
        return TO_STRING_PREFIX + directory + '\'' +
         '}';
    }

    // reverses the XOR masking of the string constants; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @ApplicationMarker
public interface Handler extends LoginRedirection.HandlerBase {

        public String handle(DirectoryRedirection redirectDirectory);

    }

}
