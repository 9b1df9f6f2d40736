package com.elrorio.inet.ftp.secure;

import com.elrorio.inet.ConnectionContext;

public class ProtectionBufferSize {

    private ProtectionBufferSize() {
    }

    public static long getBufferSize(ConnectionContext context) {
        Long size = (Long) context.getAttribute(attributeKey);
        return size != null ? size.longValue() : 0;
    }

    public static void setBufferSize(Long size, ConnectionContext context) {
        context.setAttribute(attributeKey, size);
    }

    private static final String attributeKey;

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x78;
        }
        return result;
    }

    // XORs each character with a key that cycles every five positions
    private static String xorDecode(char[] buff) {
        for (int i = 0, size = buff.length; i < size; i++) {
            int xorKey;
            switch (i % 5) {
                case 4:
                    xorKey = 0x78;
                    break;
                case 3:
                    xorKey = 0x36;
                    break;
                case 2:
                    xorKey = 0x2C;
                    break;
                case 1:
                    xorKey = 0x6F;
                    break;
                case 0:
                    xorKey = 0x63;
                    break;
                default:
                    xorKey = 0;
            }
            buff[i] ^= xorKey;
        }
        return new String(buff).intern();
    }

    static {
        attributeKey = xorDecode(toXorChars(""));
    }

}
