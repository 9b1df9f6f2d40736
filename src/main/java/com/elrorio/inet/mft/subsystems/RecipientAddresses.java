package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.StringUtils;

import java.util.List;

import static java.util.Arrays.asList;

/**
 * Utility class to convert transfer links to string addresses and
 * vice-versa.
 */
public class RecipientAddresses {

    /**
     * Create a string address from the given transfer link. A link without
     * a link id is formatted as its advice id alone.
     *
     * @param path transfer link
     * @return formatted address
     */
    public static String formatAddress(TransferLink path) {
        return path.linkId == null || path.linkId.isEmpty()
                ? path.adviceId
                : String.format(addressFormat, path.linkId, path.adviceId);
    }

    /**
     * Parses a string address to a transfer link.
     *
     * @param address address to be parsed
     * @return a transfer link
     */
    public static TransferLink parseAddress(String address) {
        List<String> split = asList(StringUtils.split(address, "", false));

        String fileName = null;
        String folder = null;
        if (split.size() > 0) {
            fileName = split.get(0);
            if (split.size() > 1) {
                folder = split.get(1);
            }
        }
        return new TransferLink(folder, fileName);
    }

    private RecipientAddresses() {
        // prevent instantiation
    }

    // Decodes a string constant kept in encoded form.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String addressFormat = decode("", 64);

}
