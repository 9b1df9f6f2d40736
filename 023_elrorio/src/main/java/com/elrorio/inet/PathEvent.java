package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathEvent extends Command {
    public static final String label = xorDecode(toXorChars(""));
    public static final String altLabel = xorDecode(toXorChars(""));

    private final String path;
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public PathEvent(Session connection, String path) {
        super(connection);
        Assert.isValidString(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + path;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataEventHandler4) handler).handle16(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u0054\u0020\u001e\"\u0014".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
