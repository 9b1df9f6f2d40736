package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class WebThemeMessage implements Message<WebThemeHandler> {

    private WebTheme theme;
    private static final String TO_STRING_PREFIX;

    // decodes the toString prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (61 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public WebThemeMessage(WebTheme theme) {
        Parameters.assertNotNull(theme);
        this.theme = theme;
    }

    public WebThemeMessage() {}

    @Override
    public void accept(WebThemeHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public WebTheme getTheme() {
        return theme;
    }

    public void setTheme(WebTheme theme) {
        Parameters.assertNotNull(theme);
        this.theme = theme;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + theme + '}';
    }
}
