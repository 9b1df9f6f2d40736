package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class AddressFormat {
    private static final String FIELD_SEPARATOR = "";
    private static final String ENTRY_SEPARATOR = "";
    private static final int FORMAT_VERSION = 4;

    private static final String[] strings = {
        AddressFormat.decodeString(AddressFormat.decodeChars("")), 
        AddressFormat.decodeString(AddressFormat.decodeChars(""))
    };
    public static String format(HostAddress ha, boolean includeType, boolean includeAddress) {
        byte[] bytes = ha.getAddress();
        int port = ha.getPort();
        StringBuffer sb = new StringBuffer();
        sb.append(ENTRY_SEPARATOR);
        if (includeType)
            sb.append(ha.getType());
        sb.append(ENTRY_SEPARATOR);
        if (includeAddress) {
            for (int i = 0;i < bytes.length;i++) {
                if (i > 0)
                    sb.append(FIELD_SEPARATOR);
                sb.append(bytes[i] & 0xff);
            }
        }
        sb.append(ENTRY_SEPARATOR);
        sb.append(port);
        sb.append(ENTRY_SEPARATOR);
        return sb.toString();
    }

    // Empty type or address fields fall back to the given defaults.
    public static HostAddress parse(String s, TypeCode defaultType, byte[] defaultBytes) {
        String[] fields = StringTools.split(s, ENTRY_SEPARATOR, true);
        Assert.greaterOrEqual(fields.length, 4L, strings[1]);
        TypeCode type = fields[1].length() > 0 ? TypeCode.fromValue(fields[1]) : defaultType;
        Assert.notNull(type);
        byte[] bytes;
        if (fields[2].length() > 0) {
            bytes = new byte[4];
            String[] fields2 = StringTools.split(fields[2], FIELD_SEPARATOR, false);
            Assert.areEqual(fields2.length, (long)bytes.length, strings[0]);
            for (int i = 0;i < bytes.length;i++) {
                bytes[i] = (byte)Integer.parseInt(fields2[i]);
            }
        }
        else {
            bytes = defaultBytes;
        }
        Assert.notNull(bytes);
        int port = Integer.parseInt(fields[3]);
        return new HostAddress(bytes, port, type);
    }

    private AddressFormat() {
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String ap) {
        char[] chs = ap.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= '4';
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 54 : ((n2 == 1) ? 59 : ((n2 == 2) ? 41 : ((n2 == 3) ? 21 : 52))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
