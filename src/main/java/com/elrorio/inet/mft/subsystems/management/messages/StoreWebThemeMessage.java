package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreWebThemeMessage implements Message<StoreWebThemeMessage.Handler> {

    private String domainName;
    private WebTheme theme;

    public StoreWebThemeMessage(String domainName, WebTheme theme) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(theme);
        this.theme = theme;
    }

    public StoreWebThemeMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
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
        return encodedStrings[0] +
                domainName + '\'' +
                encodedStrings[1] +
                theme +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreWebThemeMessage message, ManagementConnection context);

    }

    private static final String[] encodedStrings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\t';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 117;
                    break;
                }

                case 1: {
                    key = 72;
                    break;
                }

                case 2: {
                    key = 119;
                    break;
                }

                case 3: {
                    key = 80;
                    break;
                }

                default: {
                    key = 9;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
