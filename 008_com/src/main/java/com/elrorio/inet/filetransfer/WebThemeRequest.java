package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class WebThemeRequest implements Request<WebThemeRequestHandler> {

    private final String name;
    private final WebTheme theme;

    public WebThemeRequest(String name, WebTheme theme) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(theme);
        this.theme = theme;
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

    public String toString() {
        return strings[1] + name + '\'' + strings[0] + theme + '}';
    }

    private static final String strings[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0xe;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 14;
                    break;

                case 1:
                    k = 28;
                    break;

                case 2:
                    k = 1;
                    break;

                case 3:
                    k = 87;
                    break;

                case 0:
                    k = 85;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
