package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class SetDbDriversMessage implements Message<SetDbDriversMessage.Handler> {

    private String[] drivers;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetDbDriversMessage(String[] drivers) {
        super();
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public SetDbDriversMessage() {
        super();
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String[] getDrivers() {
        return drivers;
    }

    public void setDrivers(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + ArrayTools.toString(drivers) + '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetDbDriversMessage setDbDriversMessage, ManagementConnection managementConnection);
    }
}
