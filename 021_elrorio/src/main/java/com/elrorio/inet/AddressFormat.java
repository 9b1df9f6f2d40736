package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Static methods for formatting and parsing addresses.
 */
public final class AddressFormat {
    private static final String fieldSeparator = "";
    private static final String sectionSeparator = "";
    private static final int addressLength = 4;

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Returns the formatted address from the specified record, optionally
     * omitting the address family name or address.
     *
     * @param address     The AddressRecord being formatted.
     * @param withName    <code>true</code> if the family name is to be included.
     * @param withAddress <code>true</code> if the address is to be included.
     * @return Formatted AddressRecord.
     */
    public static String formatAddress(AddressRecord address,
                                       boolean withName, boolean withAddress) {
        byte[] addressBytes = address.getAddress();
        int port = address.getPort();

        StringBuffer buffer = new StringBuffer();
        buffer.append(fieldSeparator);
        if (withName)
            buffer.append(address.getFamilyName());

        buffer.append(fieldSeparator);
        if (withAddress) {
            for (int i = 0; i < addressBytes.length; ++i) {
                if (i > 0)
                    buffer.append(fieldSeparator);
                buffer.append((int) (addressBytes[i] & 0xFF));
            }
        }

        buffer.append(fieldSeparator);
        buffer.append(port);

        buffer.append(fieldSeparator);
        return buffer.toString();
    }

    /**
     * Parses the specified formatted string into an <code>AddressRecord</code>.
     * <p/>
     * <p>If either of the address family or address components is omitted,
     * the respective default value is specified.
     *
     * @param address       The <code>String</code> being parsed.
     * @param defaultFamily The default address family.
     * @param defaultBytes  The default address.
     * @return An <code>AddressRecord</code>.
     */
    public static AddressRecord parseAddress
    (String address, AddressFamily defaultFamily, byte[] defaultBytes) {
        String[] fields = StringTools.split(address, fieldSeparator, true);
        Assert.greaterOrEqual(fields.length, 4L, strings[1]);

        AddressFamily family =
                (fields[1].length() > 0)
                        ? AddressFamily.fromName(fields[1])
                        : defaultFamily;
        Assert.notNull(family);

        byte[] bytes;
        if (fields[2].length() > 0) {
            bytes = new byte[4];
            String[] byteStrings =
                    StringTools.split(fields[2], sectionSeparator, false);
            Assert.areEqual(byteStrings.length, 4L, strings[0]);
            for (int i = 0; i < bytes.length; ++i)
                bytes[i] = (byte) Integer.parseInt(byteStrings[i]);
        } else
            bytes = defaultBytes;
        Assert.notNull(bytes);

        int port = Integer.parseInt(fields[3]);
        return new AddressRecord(bytes, port, family);
    }

    /**
     * Default constructor.
     */
    private AddressFormat() {
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '^';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? '7'
                    : (i % 5 == 1) ? ' '
                    : (i % 5 == 2) ? 'm'
                    : (i % 5 == 3) ? 'x'
                    : 94;
        }
        return new String(chars).intern();
    }
}
