package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

/**
 * <p>{@link Message Message} carrying the database drivers list
 */
public class SetDbDriversMessage implements Message<SetDbDriversMessage$Handler> { //NOSONAR

    /**
     * Field drivers
     */
    private String[] drivers;

    /**
     * Constructs instance from <b>drivers</b>
     *
     * @param drivers String[]
     */
    public SetDbDriversMessage(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }
    /**
     * Empty constructor
     */
    public SetDbDriversMessage() {
        this(new String []{});
    }

    /**
     * Passes this message to <b>handler</b>
     *
     * @param handler Handler to handle typed message
     * @param connection ManagementConnection
     */
    public void accept(SetDbDriversMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Retrieves drivers
     *
     * @return String[]
     */
    public String[] getDrivers() {
        return drivers;
    }

    /**
     * Modifies drivers
     *
     * @param drivers String[]
     */
    public void setDrivers(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    /**
     * Overrides {@link Object#toString()}
     *
     * @return String
     */
    @Override
    public String toString() {
        return label + Arrays.toString(drivers) + '}';
    }

    private static final String label = xorDecode(toXorChars(""));

    // Prepares an obfuscated constant for decoding
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x6f;
        }
        return c;
    }

    // Decodes an obfuscated constant with a five-value XOR key
    @SuppressWarnings({"MagicNumber"})
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 110;
                    break;
                }
                case 1: {
                    mask = 93;
                    break;
                }
                case 2: {
                    mask = 74;
                    break;
                }
                case 3: {
                    mask = 88;
                    break;
                }
                default: {
                    mask = 111;
                }
            }

            chars[i] ^= mask;
        }

        String st = new String(chars).intern();

        return st;
    }

}
