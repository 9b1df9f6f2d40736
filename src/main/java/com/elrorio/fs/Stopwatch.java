package com.elrorio.fs;

public class Stopwatch {
    public final long startTime;
    private static final String label;

    static {
        String s = "";
        char[] charArray = s.toCharArray();
        int k;
        for (int i = 0, len = charArray.length; i < len; i++) {
            switch(i % 5) {
                case 0: 
                    k = 116;
                    break;
                case 1: 
                    k = 62;
                    break;
                case 2: 
                    k = 3;
                    break;
                case 3: 
                    k = 92;
                    break;
                default: 
                    k = 25;
                    break;
            }
            charArray[i] = (char) ((charArray[i]) ^ k);
        }
        label = new String(charArray).intern();
    }

    public Stopwatch(long time) {
        startTime = time;
    }

    public Stopwatch() {
        this(System.currentTimeMillis());
    }

    public long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public String toString() {
        return label + startTime + '}';
    }
}
