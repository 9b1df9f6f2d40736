package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class DataCodec2 {

    private static final String separator = "";
    private static final String assertMessage = decodeChars(toXorChars(""));

    public static String encode(EncodedBlock data) {
        byte[] bytes = data.getBytes();
        int code = data.getCode();

        StringBuffer buf = new StringBuffer();

        buf.append(data.getMode());
        buf.append(separator);
        buf.append(bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            buf.append(separator);
            buf.append(((int) bytes[i]) & 0xff);
        }

        buf.append(separator);
        buf.append(2);
        buf.append(separator);
        buf.append((code >> 8) & 0xff);
        buf.append(separator);
        buf.append(code & 0xff);

        return buf.toString();
    }

    public static EncodedBlock decode(String encoded) {
        String[] parts = StringTools.split(encoded, separator, false);
        int index = 0;

        TransferMode mode = TransferMode.fromValue(parts[index++]);

        int byteCount = Integer.parseInt(parts[index++]);
        if (byteCount < 0 || byteCount > parts.length - index) {
            throw new IllegalArgumentException();
        }
        byte[] bytes = new byte[byteCount];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[index++]);
        }

        int length = Integer.parseInt(parts[index++]);
        Assert.areEqual(length, 2L, assertMessage);

        int code = 0;
        for (int i = 0; i < length; i++) {
            code = (code << 8) | (Integer.parseInt(parts[index++]) & 0xff);
        }

        return new EncodedBlock(bytes, code, mode);
    }

    private DataCodec2() {
    }

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if(xorChars.length < 2) {
            xorChars[0] ^= 0x43;
        }
        return xorChars;
    }

    private static String decodeChars(char[] chars) {
        char passPhraseBase[] = { 0x5e, 0x7a, 0x3d, 0x27, 0x43 };

        int length = chars.length;
        for (int i=0;i < length;i++)
            chars[i] ^= passPhraseBase[i % passPhraseBase.length];
        return new String(chars).intern();
    }
}
