package com.elrorio.inet;

import com.elrorio.inet.util.Codec;

import java.util.Locale;

public class ProtocolFactory {
    private static final String[] strings;

    private ProtocolFactory() {
        super();
    }

    public static Codec createProtocol(String s) {
        if (s == null) return null;
        s = s.toLowerCase(Locale.ENGLISH);
        Codec codec = null;
        if (s.equals(strings[2])) codec = new Base64Codec2();
        else if (s.equals(strings[1])) codec = new QuotedPrintableCodec();
        else if (s.equals(strings[0])) codec = new Base64Codec();
        else if (s.equals("")) codec = new Base64Codec2();
        else if (s.equals("")) codec = new QuotedPrintableCodec();
        return codec;
    }

    // decodes the string table
    static {
        String[] arr_s = new String[3];
        int n = 0;
        String string = "";
        int n2 = string.length();
        int n3 = 8;
        int n4 = -1;
        while (true) {
            arr_s[n++] = ProtocolFactory.decode(77, ProtocolFactory.toKeyChars(string.substring(n4 += 1, n4 + n3)));
            if ((n4 += n3) >= n2) {
                break;
            }
            n3 = string.charAt(n4);
        }
        strings = arr_s;
    }

    private static char[] toKeyChars(String s) {
        char[] arr_c = s.toCharArray();
        if (arr_c.length < 2) {
            arr_c[0] = (char) (arr_c[0] ^ 98);
        }
        return arr_c;
    }

    // xors every char with the key and a position-dependent value
    private static String decode(int n, char[] arr_c) {

        int n2 = arr_c.length;
        int n3 = n;
        int n4 = 0;
        while (n2 > n4) {
            int n5 = arr_c[n4];
            int n6 = n3;
            int n7 = n4 % 7;

            switch (n7) {
                case 0:
                    n7 = 62;
                    break;
                case 1:
                    n7 = 67;
                    break;
                case 2:
                    n7 = 64;
                    break;
                case 3:
                    n7 = 78;
                    break;
                case 4:
                    n7 = 10;
                    break;
                case 5:
                    n7 = 97;
                    break;
                case 6:
                    n7 = 98;
            }

            n7 = n5 ^ (n6 ^ n7);
            arr_c[n4] = (char) n7;
            ++n4;
        }
        return new String(arr_c).intern();
    }
}
