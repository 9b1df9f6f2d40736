package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetDomainsAutostartMessage implements Message<SetDomainsAutostartMessage.Handler> {

    private DomainsAutoStart autostart;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetDomainsAutostartMessage(DomainsAutoStart autostart) {
        super();
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    public SetDomainsAutostartMessage() {
        super();
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DomainsAutoStart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + autostart + '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetDomainsAutostartMessage setDomainsAutostartMessage, ManagementConnection managementConnection);
    }
}
