package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * <p>{@link Message Message} carrying the domains autostart settings
 */
public class SetDomainsAutostartMessage implements Message<SetDomainsAutostartMessage$Handler> { //NOSONAR

    /**
     * Field autostart
     */
    private DomainsAutostart autostart;

    /**
     * Constructs instance from <b>autostart</b>
     *
     * @param autostart com.elrorio.inet.mft.DomainsAutostart
     */
    public SetDomainsAutostartMessage(DomainsAutostart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }
    /**
     * Empty constructor
     */
    public SetDomainsAutostartMessage() {
    }

    /**
     * Passes this message to <b>handler</b>
     *
     * @param handler Handler to handle typed message
     * @param connection ManagementConnection
     */
    public void accept(SetDomainsAutostartMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Retrieves autostart
     *
     * @return com.elrorio.inet.mft.DomainsAutostart
     */
    public DomainsAutostart getAutostart() {
        return autostart;
    }

    /**
     * Modifies autostart
     *
     * @param autostart com.elrorio.inet.mft.DomainsAutostart
     */
    public void setAutostart(DomainsAutostart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    /**
     * Overrides {@link Object#toString()}
     *
     * @return String
     */
    @Override
    public String toString() {
        return  label + autostart + '}';
    }

    private static final String label = xorDecode(toXorChars(""));

    // Prepares an obfuscated constant for decoding
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x14;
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
                    mask = 18;
                    break;
                }
                case 1: {
                    mask = 86;
                    break;
                }
                case 2: {
                    mask = 101;
                    break;
                }
                case 3: {
                    mask = 116;
                    break;
                }
                default: {
                    mask = 20;
                }
            }

            chars[i] ^= mask;
        }

        String st = new String(chars).intern();

        return st;
    }

}
