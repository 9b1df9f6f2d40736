package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DomainNamesMessage implements Message<DomainNamesMessage.Handler> {

    private String[] names;

    public DomainNamesMessage(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    public DomainNamesMessage() {
        this(new String[0]);
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    public String toString() {
        return label +  Arrays.toString(names) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainNamesMessage message, ManagementConnection connection);
    }


    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x16);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 20;
                    break;
                case 1:
                    c = 58;
                    break;
                case 2:
                    c = 2;
                    break;
                case 3:
                    c = 21;
                    break;
                default:
                    c = 22;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
