package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DomainsAutostartMessage implements Message<DomainsAutostartMessage.Handler> {

    private DomainsAutoStart autostart;

    public DomainsAutostartMessage(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    public DomainsAutostartMessage() {
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public DomainsAutoStart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    public String toString() {
        return label + autostart + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainsAutostartMessage message, ManagementConnection connection);
    }


    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x56);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 42;
                    break;
                case 1:
                    c = 79;
                    break;
                case 2:
                    c = 80;
                    break;
                case 3:
                    c = 54;
                    break;
                default:
                    c = 86;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
