package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DbDriversMessage implements Message<DbDriversMessage.Handler> {

    private String[] drivers;
    private static final String STRING = decode(prepare(""));

    public DbDriversMessage(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public DbDriversMessage() {
    }

    @Override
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

    public interface Handler extends Message.HandlerBase {
        void handle(DbDriversMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRING + ArrayTools.toString(drivers) +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
