/*
 * Carries one transfer connection's details as public mutable fields: user, current and allowed
 * size, local and remote transport addresses, and path. The full constructor requires a non-null
 * user and non-null addresses. The no-argument constructor leaves every field at its default. The
 * labels for toString are stored encoded and are decoded once, in the static initializer, from two
 * length-prefixed packed strings into a six-entry table.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class ConnectionInfo {

    public String userName;
    /**
     * Neither size nor maxSize is checked, whether for sign or for size staying within maxSize.
     */
    public long size;
    /**
     * Filled from the constructor's allowedUploadSize argument.
     */
    public long maxSize;
    public TransportAddress localAddress;
    public TransportAddress remoteAddress;
    /**
     * Path is the only reference field that the full constructor does not require, so it may be
     * null.
     */
    public String path;
    private static Parameters[] modes;
    private static final String[] TEXTS;

    static {
        setModes(null);
        String[] texts = new String[6];
        // The first packed string fills entries from index 0 and returns the next free index. The
        // second continues from there, so together they must fit the six slots.
        int count = decodeInto("", 16, 39, texts, 0);
        decodeInto("", 9, 68, texts, count);
        TEXTS = texts;
    }

    public ConnectionInfo(
        String userName, long size, long allowedUploadSize,
        TransportAddress localAddress, TransportAddress remoteAddress, String path
    ) {
        Parameters.assertNotNull(userName);
        this.userName = userName;
        this.size = size;
        this.maxSize = allowedUploadSize;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.path = path;
        if (Parameters.getModes() != null) {
            setModes(new Parameters[5]);
        }
    }

    /**
     * Leaves userName, both addresses and path null and both sizes zero, and callers then fill the
     * public fields directly.
     */
    public ConnectionInfo() {
    }

    @Override
    public String toString() {
        Parameters[] currentModes = getModes();
        // Decoded labels are interleaved with the field values in table order 2, 5, 4, 1, 0, 3, so
        // reordering the packed data changes the output. The quotes around userName and path and
        // the closing brace are added here.
        String result = TEXTS[2] +
            userName + '\'' +
            TEXTS[5] + size +
            TEXTS[4] + maxSize +
            TEXTS[1] + localAddress +
            TEXTS[0] + remoteAddress +
            TEXTS[3] + path + '\'' +
            '}';
        if (currentModes != null) {
            Parameters.setModes(new int[3]);
        }
        return result;
    }

    public static void setModes(Parameters[] modes) {
        ConnectionInfo.modes = modes;
    }

    public static Parameters[] getModes() {
        return modes;
    }

    // decodes strings that are each preceded by their length, returns the next free index
    private static int decodeInto(String packed, int firstLength, int key, String[] target, int start) {
        int count = start;
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    // XOR-decodes a stored string
    private static String decode(String text, int key) {
        // Works like the other decoders, but the outer key is a parameter, so each packed string
        // can use its own key.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
