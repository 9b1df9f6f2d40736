package com.elrorio.inet.mftserver.port;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletHolder;

class StaticContentServletHolder extends ServletHolder {

    private static final String[] initParamNames = loadInitParamNames();

    public StaticContentServletHolder() {
        super(new DefaultServlet(new DirectoryAwareResourceService()));
        setName(initParamNames[0]);
        setInitParameter(initParamNames[7], String.valueOf(true));

        setInitParameter(initParamNames[9], String.valueOf(false));
        setInitParameter(initParamNames[1], String.valueOf(false));
        setInitParameter(initParamNames[8], String.valueOf(false));

        setInitParameter(initParamNames[4], String.valueOf(256_000_000));
        setInitParameter(initParamNames[3], String.valueOf(200_000_000));
        setInitParameter(initParamNames[5], String.valueOf(2048));

        setInitParameter(initParamNames[2], String.valueOf(false));
        setInitParameter(initParamNames[6], String.valueOf(false));

        getRegistration().setLoadOnStartup(0);
    }

    // decodes the packed servlet name and init parameter names
    private static String[] loadInitParamNames() {
        String[] paramNames = new String[10];

        int index = unpack("", '\n', 32, paramNames, 0);
        unpack("", '\u000f', 61, paramNames, index);

        return paramNames;
    }

    // splits a packed string into length-prefixed segments and decodes each one into the target
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[index++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
