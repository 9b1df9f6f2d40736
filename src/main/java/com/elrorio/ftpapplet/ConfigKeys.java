package com.elrorio.ftpapplet;

public class ConfigKeys {
    public static final String primaryKey;
    public static final String secondaryKey = decodeToString(decodeToChars(
            ""));

    static {
        String s = decodeToString(decodeToChars(
                ""));
        primaryKey = s;
    }

    private static char[] decodeToChars(String s) {
        char[] ac = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 18;
        return ac;
    }

    private static String decodeToString(char[] ac) {
        char aac[] = ac;
        char c;
        for(int i = 0; aac.length > i; i++) {
            c = aac[i];
            byte byte0;
            switch(i % 5) {
                case 0:
                    byte0 = 107;
                    break;

                case 1:
                    byte0 = 30;
                    break;

                case 2:
                    byte0 = 93;
                    break;

                case 3:
                    byte0 = 114;
                    break;

                default:
                    byte0 = 18;
                    break;
            }
            c ^= byte0;
            aac[i] = c;
        }

        return (new String(ac)).intern();
    }
}
