package com.elrorio.inet.util;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Locale;

/**
 * Utility factory class used to create a <code>Codec</code> object
 * based upon a codec type.
 *
 * @see Codec
 */
public class CodecFactory {
    /**
     * Creates a new CodecFactory object.
     */
    private CodecFactory() {
    }

    public static Codec getCodec(String codecType) {
        Message[] guard = TimedSocket.getMessages();

        if (guard == null) {
            if (codecType == null) {
                return null;
            }

            codecType = codecType.toLowerCase(Locale.ENGLISH);
        }

        Codec temp = null;
        if (guard != null) {
            if (codecType.equals(codecNames[2])) {
                temp = new QuotedPrintable();
            }
        } else if (codecType.equals(codecNames[2])) {
            temp = new Base64();
        } else if (codecType.equals(codecNames[0])) {
            temp = new QuotedPrintable();
        } else if (codecType.equals(codecNames[1])) {
            temp = new Uuencode();
        } else if (codecType.equals("")) {
            temp = new Base64();
        } else if (codecType.equals("")) {
            temp = new QuotedPrintable();
        }

        return temp;
    }

    private static final String[] codecNames;

    static {
        // unpacks the length-prefixed, XOR-masked codec names
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 16;
        int pos = -1;
        while (true) {
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chunk.length; k++) {
                chunk[k] = (char) (chunk[k] ^ (68 ^ (k % 7 == 0 ? 21 : (k % 7 == 1 ? 65 : (k % 7 == 2 ? 28 : (k % 7 == 3 ? 118 : (k % 7 == 4 ? 109 : (k % 7 == 5 ? 27 : 9))))))));
            }
            decoded[count++] = new String(chunk).intern();
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        codecNames = decoded;
    }
}
