package com.elrorio.inet;

import com.elrorio.util.Time;

public class RateLimiter {

    private final Timeout2 window;
    private final int maxAttempts;
    private final long timeoutMillis;
    private int attempts;
    private long lastReset;
    private static final String strings[] = {decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};;

    public RateLimiter(long windowLength, int maxAttempts, Time cooldownTime) {
        this.window = new Timeout2(windowLength);
        this.maxAttempts = maxAttempts;
        this.timeoutMillis = cooldownTime.toMillis();
        this.attempts = 0;
        this.lastReset = System.currentTimeMillis();
    }

    public int getAttempts(){
        return attempts;
    }

    public boolean isAllowed() {
        return window.isExpired();
    }

    public void reserve(long reserve){
        this.window.setTimeout(reserve);
    }

    public void resetWindow() {
        window.restart();
    }

    public void increment() {
        attempts++;
    }

    public void restart() {
        this.attempts = 1;
        this.lastReset = System.currentTimeMillis();
    }

    public boolean isExpired() {
        long jetzt = System.currentTimeMillis();
        long timeSinceLastChange = jetzt - lastReset;
        return attempts > maxAttempts && timeSinceLastChange > timeoutMillis;
    }

    public String toString() {
        return strings[0] + this.window + strings[1] + this.attempts + strings[2] + this.lastReset + '}';
    }

    // Decodes an obfuscated string constant
    private static char[] decryptChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char first;
            first =

            chars[i];

            {
                first ^= 83;
            }
            chars[i] = first;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int len = chars.length;
        for (int i=0; i<len; i++) {
            char e;
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    e = ':';
                    break;

                case 1:
                    e = 'r';
                    break;

                case 2:
                    e = '<';
                    break;

                case 3:
                    e = 'W';
                    break;

                default:
                    e = 'S';
            }

            chars[i] = (char)(c ^ e);
        }

        return (new String(chars)).intern();
    }
}
