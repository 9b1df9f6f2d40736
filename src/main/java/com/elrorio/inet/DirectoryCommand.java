package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class DirectoryCommand extends Event2 {
    private final static String[] decodedStrings;

    public final static String EMPTY_PATH;
    public final static String PATH_SEPARATOR;

    private final String path;

    public DirectoryCommand(Connection2 connection2, String path) {
        super(connection2);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return decodedStrings[0];
    }

    @Override
    public String getParametersString() {
        return decodedStrings[1] + path;
    }

    @Override
    protected void accept(EventHandler handler) {
       ((DirectoryCommandListener) handler).onDirectoryCommand(this);
    }

    private static char[] toWorkingChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'b';
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 'c'; break;
                case 1 : c ^= 127; break;
                case 2 : c ^= 11; break;
                case 3 : c ^= 51; break;
                default: c ^= 'b';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'c','\u007f','\u000b','3','b'}
     */
    static {
        EMPTY_PATH = decodeToString(toWorkingChars(""));
        PATH_SEPARATOR = decodeToString(toWorkingChars(""));
        decodedStrings = new String[]{decodeToString(toWorkingChars("")), decodeToString(toWorkingChars(""))};
    }
}
