package com.elrorio.inet.ftp.tls;

import com.elrorio.inet.ConnectionContext;

public class RestOffsetAttributes {

    public static long getRestOffset(ConnectionContext context) {
        Long offset = (Long) context.getAttribute(restOffsetKey);
        return offset != null ? offset.longValue() : 0;
    }

    public static void setRestOffset(Long offset, ConnectionContext context) {
        context.setAttribute(restOffsetKey, offset);
    }

    private RestOffsetAttributes() {
    }

    private static final String restOffsetKey = xorToString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x3d;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x9;
                    break;
                case 1:
                    key = 0x40;
                    break;
                case 2:
                    key = 0x55;
                    break;
                case 3:
                    key = 0x71;
                    break;
                default:
                    key = 0x3d;
                    break;
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }

}
