package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.StringUtils;

public class RecipientFormatter {

    public static String formatRecipient(Recipient recipient) {
        return recipient.name != null && !recipient.name.isEmpty()
                ? String.format(format, recipient.name, recipient.address)
                : recipient.address;
    }

    public static Recipient parseRecipient(String recipientString) {
        String[] parts = StringUtils.splitAny(recipientString, "", false);

        String name = null;
        String address = null;
        if (parts.length > 0) {
            address = parts[0];

            if (parts.length > 1) {
                name = parts[1];
            }
        }

        return new Recipient(name, address);
    }

    private RecipientFormatter() {
    }

    // Restores the XOR-obfuscated string constant.
    private static String decode(String value) {
        int[] mask = {60, 124, 78, 27, 126, 34, 29};
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (124 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

private static final String format = decode("");
}
