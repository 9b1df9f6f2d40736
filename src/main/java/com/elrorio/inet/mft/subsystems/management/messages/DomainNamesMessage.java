package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DomainNamesMessage implements Message<DomainNamesMessage.Handler> {
    private String[] names;
    private static final String prefix;
    static {
        prefix = decode(toXorChars(""));
    }



    public DomainNamesMessage(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }


    @SuppressWarnings("unused")
    public DomainNamesMessage() {
        this(new String[0]);
    }
    
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }
    

    @SuppressWarnings("unused")
    public String[] getNames() {
        return names;
    }
    
    @SuppressWarnings("unused")
    public void setNames(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix)
          .append(Arrays.toString(names))
          .append('}');
        return sb.toString();
    }

    
    // single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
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
                buf[i] = (char) (c ^ 0x53);
                break;
            case 1:
                buf[i] = (char) (c ^ 0x5b);
                break;
            case 2:
                buf[i] = (char) (c ^ 0x59);
                break;
            case 3:
                buf[i] = (char) (c ^ 0x73);
                break;
            default:
                buf[i] = (char) (c ^ 0x2a);
            }
        }
        return new String(buf).intern();
    }

    public static interface Handler extends Message.HandlerBase {
        void handle(DomainNamesMessage domainNamesMessage, ManagementConnection connection);
    }
}
