package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DomainsAutostartMessage implements Message<DomainsAutostartMessage$Handler> {

    private DomainsAutostart autostart;

    public DomainsAutostartMessage(DomainsAutostart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    public DomainsAutostartMessage() {
    }

    public void accept(DomainsAutostartMessage$Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public DomainsAutostart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutostart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    private static final String toStringPrefix = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return toStringPrefix + autostart + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4A;
        }
        return chars;
    }

    // Decodes an obfuscated string with a cycle of five XOR keys.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = '\u006C';
                    break;
                case 1:
                    xor = '\u0065';
                    break;
                case 2:
                    xor = '\u0039';
                    break;
                case 3:
                    xor = '~';
                    break;
                default:
                    xor = 'J';
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
