package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class HostPortFormat {

    private static final String FIELD_SEPARATOR;
    private static final String ELEMENT_SEPARATOR;

    private static final int ADDRESS_LENGTH = 4;

    private static final String[] strings;

    public static String format(HostEndpoint endpoint, boolean addHost, boolean addIp) {
        byte[] ip = endpoint.getAddress();
        int port = endpoint.getPort();

        StringBuffer sb = new StringBuffer();
        sb.append(FIELD_SEPARATOR);

        if (addHost) {
            sb.append(endpoint.getTypeCode());
        }

        sb.append(FIELD_SEPARATOR);

        if (addIp) {
            for (int i = 0; i < ip.length; i++) {
                if (i > 0) {
                    sb.append(ELEMENT_SEPARATOR);
                }
                sb.append(ip[i] & 255);
            }
        }

        sb.append(FIELD_SEPARATOR);
        sb.append(port);
        sb.append(FIELD_SEPARATOR);

        return sb.toString();
    }

    public static HostEndpoint parse(String s, TypeCode defaultTypeCode, byte[] defaultIp) {
        String[] strings = StringTools.split(s, FIELD_SEPARATOR, true);

        Assert.greaterOrEqual(strings.length, (long) ADDRESS_LENGTH, HostPortFormat.strings[0]);

        TypeCode typeCode = strings[1].length() > 0 ?
                TypeCode.fromCode(strings[1]) : defaultTypeCode;

        Assert.notNull(typeCode);

        byte[] ip;

        if (strings[2].length() > 0) {
            ip = new byte[ADDRESS_LENGTH];

            String[] ipStrings = StringTools.split(strings[2], ELEMENT_SEPARATOR, false);

            Assert.areEqual(ipStrings.length, (long) ip.length, HostPortFormat.strings[1]);

            for (int i = 0; i < ip.length; i++) {
                ip[i] = (byte) Integer.parseInt(ipStrings[i]);
            }
        } else {
            ip = defaultIp;
        }

        Assert.notNull(ip);

        int port = Integer.parseInt(strings[3]);

        return new HostEndpoint(ip, port, typeCode);
    }

    private HostPortFormat() {
    }

    static {
        strings = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

        FIELD_SEPARATOR = "";

        ELEMENT_SEPARATOR = "";
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= (byte) 0x36;
        }

        return chars;
    }

    // Undoes the position-dependent XOR masking of an encoded constant.
    private static String decodeString(char[] chars) {
        char[] cs = chars;
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 54;
                    break;
            }
            cs[i] ^= key;
        }

        return new String(cs).intern();
    }
}
