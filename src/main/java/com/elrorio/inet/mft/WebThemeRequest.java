package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class WebThemeRequest implements Request<WebThemeRequestHandler> {

    private final String name;
    private WebTheme theme;

    public WebThemeRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(WebThemeRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public WebTheme getTheme() {
        return theme;
    }

    public void setTheme(WebTheme theme) {
        Assert.notNull(theme);
        this.theme = theme;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + theme + '}';
    }

    private static final String[] strings = { decodeString(toCharArray("")), decodeString(toCharArray("")) };

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x54;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 84;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
