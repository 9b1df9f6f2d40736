package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/** The purpose of this class is to provide utility functions for converting host addresses to and from
 * textual descriptions.
 */
public final class KeyEncoder {

    private KeyEncoder() {
    }

    public static String format(HostAddress address, boolean includeHost, boolean includeBytes) {
        byte[] addressArray = address.getAddress();
        int port = address.getPort();

        StringBuffer buf = new StringBuffer();
        buf.append(prefix);

        if (includeHost)
            buf.append(address.getHost());
        buf.append(separator);

        if (includeBytes) {
            for (int j=0; j< addressArray.length; j++) {
                if (j>0)
                    buf.append(separator);
                buf.append(0xFF & addressArray[j]);
            }
        }

        buf.append(separator);
        buf.append(port);
        buf.append(separator);
        return buf.toString();
    }

    public static HostAddress parse(String key, TypeCode defaultType, byte defaultAddress[]) {
        String[] parts = StringTools.split(key, separator, true);
        Assert.greaterOrEqual(parts.length, (long) addressLength,strings[0]);

        TypeCode type = parts[1].length() > 0 ? TypeCode.fromValue(parts[1]) : defaultType;
        Assert.notNull(type);

        byte address[];
        if (parts[2].length() > 0) {
            address = new byte[addressLength];
            String[] byteParts = StringTools.split(parts[2], separator, false);
            Assert.areEqual(byteParts.length, (long) address.length,strings[1]);
            for (int j=0; j<address.length; j++)
                address[j] = (byte) Integer.parseInt(byteParts[j]);
        } else
            address = defaultAddress;
        Assert.notNull(address);

        int port = Integer.parseInt(parts[3]);

        return new HostAddress(address, port, type);
    }

    private static char[] xorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x0042;
        return chars;
    }

    // decodes in place with a key that repeats every five characters
    private static String xorString(char[] chars) {
        for (int i=0,sz=chars.length; i<sz; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 25; break;
                case 1: key = 19; break;
                case 2: key = 75; break;
                case 3: key = 113; break;
                default: key = 66; break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
        xorString(xorChars("")),
        xorString(xorChars("")),
    };

    private static final String separator = "";
    private static final String prefix = "";
    private static final int addressLength = 4;
}
