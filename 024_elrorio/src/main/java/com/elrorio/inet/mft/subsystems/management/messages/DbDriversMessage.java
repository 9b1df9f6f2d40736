/*
 * Holds driver names as a String array in a management message, handed through accept to its
 * nested Handler with the ManagementConnection. The constructor and the setter both check for
 * null, and the no-argument form uses an empty array, so drivers is non-null after construction.
 * toString prints the names between a fixed prefix and '}'.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DbDriversMessage implements Message<DbDriversMessage.Handler> {
    private String[] drivers;

    public DbDriversMessage(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public DbDriversMessage() {
        this(new String[0]);
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns the stored array itself; writes into it change this message.
     */
    public String[] getDrivers() {
        return drivers;
    }

    public void setDrivers(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    private static final String driversPrefix = xorDecode(xorChars(""));
    @Override
    public String toString() {
        // An array holding "x" and "y" prints as "[x, y]" between the prefix and '}'.
        return driversPrefix + Arrays.toString(drivers) + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x0D;
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 'N';
                    break;
                case 1:
                    tmp = '\b';
                    break;
                case 2:
                    tmp = 't';
                    break;
                case 3:
                    tmp = 's';
                    break;
                default:
                    tmp = '\r';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    /**
     * One handle overload per message type keeps the dispatch free of instanceof checks.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(DbDriversMessage message, ManagementConnection connection);
    }
}
