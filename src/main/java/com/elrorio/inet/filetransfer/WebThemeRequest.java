package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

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
        return encodedStrings[1]
                + name + '\'' + encodedStrings[0]
                + theme + '}';
    }
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[]{
                decodeString(xorKeyChars("")),
                decodeString(xorKeyChars(""))};
    }

    // First step of decoding the obfuscated string constants
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x58;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
