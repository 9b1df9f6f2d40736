package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

public class ArchiveEntry {
    private String name;
    private String path;
    private long size;
    private long modifiedTime;
    private int flags;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    /**
     * Constructor creates Entry.
     * @param n Entry name.
     * @param d Entry path.
     * @param s Entry size.
     * @param m Entry last modified time.
     * @param f Entry flags.
     */
    public ArchiveEntry( String n, String d, long s, long m, int f) {
        if (n != null) {
            this.name = FileUtil.normalizePath(n);
        }
        if (d != null) {
            this.path = FileUtil.normalizePath(d);
        }
        this.size = s;
        this.modifiedTime = m;
        this.flags = f;
    }

    /**
     * Gets the entry name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the entry path.
     */
    public String getPath() {
        return this.path;
    }

    public String toString() {
        boolean swapped = FieldDescriptor.debugMode;
        String out = strings[2] + name + strings[4] + path + strings[0] + size + strings[3] + modifiedTime + strings[1];
        if (AbstractEvent.swapPending) {
            FieldDescriptor.debugMode = !swapped;
        }
        return out;
    }

    /**
     * Gets the entry size.
     */
    public long getSize() {
        return this.size;
    }

    /**
     * Gets the entry last modified time.
     */
    public long getModifiedTime() {
        return this.modifiedTime;
    }

    /**
     * Gets the entry flags.
     * @return Entry flags
     */
    public int getFlags() {
        return this.flags;
    }

    private static char[] decodeChars(String lines) {
        char[] cc = lines.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 18);
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        char[] rcc = cc;
        for (int n = 0, l = cc.length; n < l; n++) {
            int k = 0;
            switch (n % 5) {
                case 0:
                    k = 4;
                    break;
                case 1:
                    k = 121;
                    break;
                case 2:
                    k = 109;
                    break;
                case 3:
                    k = 66;
                    break;
                default:
                    k = 18;
            }
            rcc[n] = (char) (rcc[n] ^ k);
        }
        return new String(rcc).intern();
    }
}
