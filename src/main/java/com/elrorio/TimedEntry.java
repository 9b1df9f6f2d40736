package com.elrorio;

public class TimedEntry {
    private String name;
    private String type;
    private long timestamp;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    /**
     * Constructor.
     */
    public TimedEntry(String name, String type, long timestamp) {
        this.name = FileUtil.normalizePath(name);
        this.type = FileUtil.normalizePath(type);
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    /**
     * Gets the type.
     */
    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String toString() {
        return strings[2] + name + strings[1] + type + strings[0] + timestamp;
    }

    private static char[] decodeChars(String lines) {
        char[] cc = lines.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 94);
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        char[] rcc = cc;
        for (int n = 0, l = cc.length; n < l; n++) {
            int k = 0;
            switch (n % 5) {
                case 0:
                    k = 100;
                    break;
                case 1:
                    k = 98;
                    break;
                case 2:
                    k = 22;
                    break;
                case 3:
                    k = 9;
                    break;
                default:
                    k = 94;
            }
            rcc[n] = (char) (rcc[n] ^ k);
        }
        return new String(rcc).intern();
    }
}
