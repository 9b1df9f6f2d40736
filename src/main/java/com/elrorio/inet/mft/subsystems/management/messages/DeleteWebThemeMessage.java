package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteWebThemeMessage implements Message<DeleteWebThemeMessage.Handler> {
    private String domainName;
    private String themeName;
    private static final String[] parts;
    static {
        parts = new String[] {
            decode(toXorChars("")),
            decode(toXorChars(""))
        };
    }

    
    @SuppressWarnings("unused")
    public DeleteWebThemeMessage(String domainName, String themeName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(themeName);
        this.themeName = themeName;
    }


    @SuppressWarnings("unused")
    public DeleteWebThemeMessage() {
        this("", "");
    }
    
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }
    

    @SuppressWarnings("unused")
    public String getDomainName() {
        return domainName;
    }
    
    @SuppressWarnings("unused")
    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @SuppressWarnings("unused")
    public String getThemeName() {
        return themeName;
    }
    
    @SuppressWarnings("unused")
    public void setThemeName(String themeName) {
        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(parts[0])
          .append(domainName)
          .append('\'')
          .append(parts[1])
          .append(themeName)
          .append('\'')
          .append('}');
        return sb.toString();
    }
    
    
    
    // single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }
    
    
    // reverses the rotating XOR applied to the string constants
    private static String decode(char[] buf) {
        final int caLength = buf.length;
        for (int i = 0; caLength > i; i++) {
            final int c = buf[i];
            switch (i % 5) {
            case 0:
                buf[i] = (char) (c ^ 0x60);
                break;
            case 1:
                buf[i] = (char) (c ^ 0x66);
                break;
            case 2:
                buf[i] = (char) (c ^ 0x41);
                break;
            case 3:
                buf[i] = (char) (c ^ 0x16);
                break;
            default:
                buf[i] = (char) (c ^ 0x10);
            }
        }
        return new String(buf).intern();
    }

    public static interface Handler extends Message.HandlerBase {
        void handle(DeleteWebThemeMessage deleteWebThemeMessage, ManagementConnection connection);
    }
}
