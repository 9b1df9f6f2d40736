package com.elrorio;

public class CancellableThread extends Thread {
    protected boolean cancelled = false;
    public static int limit;
    public static boolean enabled;
    private static final String message = decode(decodeChars(""));
    
    static {
        limit = 100;
    }

    public CancellableThread(ThreadGroup tg, String name) {
        super(tg, name);
    }

    protected void checkCancelled() throws TransferException {
        if (cancelled)
            throw new TransferException(message);
        else {
            return;
        }
    }

    @Override
    public void interrupt() {
        cancelled = true;
        super.interrupt();
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x32;
        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key = 0;
            switch (j % 5) {
            default:
                break;

            case 0: // '\0'
                key = 39;
                break;

            case 1: // '\001'
                key = 2;
                break;

            case 2: // '\002'
                key = 16;
                break;

            case 3: // '\003'
                key = 51;
                break;

            case 4: // '\004'
                key = 50;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
