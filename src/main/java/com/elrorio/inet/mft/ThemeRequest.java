package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ThemeRequest implements Request<ThemeRequestHandler2> {

    private final String name;
    private final WebTheme theme;
    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    public ThemeRequest(String name, WebTheme theme) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(theme);
        this.theme = theme;
    }

    public boolean accept(ThemeRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return this.name;
    }

    public WebTheme getTheme() {
        return this.theme;
    }

    @Override
    public String toString() {
        return strings[1] + this.name + '\'' + strings[0] + this.theme + '}';
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\u000F';
        }
        return c;
    }

    // Undoes the rolling XOR mask applied to encoded string constants.
    private static String decryptString(char[] c) {
        int len = c.length;
        for (int i = 0; len > i; ++i) {
            c[i] ^= switch (i % 5) {
                case 0 -> '\u001A';
                case 1 -> 'K';
                case 2 -> 'P';
                case 3 -> '\u001E';
                default -> '\u000F';
            };
        }
        return new String(c).intern();
    }
}
