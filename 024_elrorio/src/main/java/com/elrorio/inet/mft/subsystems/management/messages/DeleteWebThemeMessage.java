package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteWebThemeMessage implements Message<DeleteWebThemeMessage.Handler> {

    private String domainName;
    private String themeName;

    public DeleteWebThemeMessage(String domainName, String themeName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    public DeleteWebThemeMessage() {
        this("", "");
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    public String toString() {
        return labels[0] + domainName + '\'' + labels[1] +
               themeName + '\'' + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteWebThemeMessage message, ManagementConnection connection);
    }



    private static final String[] labels;

    static {
        String[] temp = new String[2];
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        labels = temp;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4C);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 55;
                    break;
                case 1:
                    c = 72;
                    break;
                case 2:
                    c = 50;
                    break;
                case 3:
                    c = 90;
                    break;
                default:
                    c = 76;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
