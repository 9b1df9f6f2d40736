package com.elrorio.inet;

public class NotifyingThread extends Thread {

    // Members

    private FailureListener listener;
    private DisconnectMenuItem source;
    private DisconnectMenuItem target;
    private String message;
    private static final String prefix = decodeString(decodeChars(""));

    // Constructors

    public NotifyingThread(FailureListener listener, DisconnectMenuItem source, DisconnectMenuItem target,
                           String message) {
        this.listener = listener;
        this.source = source;
        this.target = target;
        this.message = message;
    }

    // Public Methods

    @Override
    public void run() {
        try {
            this.target.send(prefix + this.message);
        } catch (Exception e) {
            this.listener.onFailure(this.source, this.target, this.message, e);
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x47; }
        return chars;
    }

    private static String decodeString(char[] string) {
        char[] chars = string;
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 0xc : i % 5 == 1 ? 0x37 : i % 5 == 2 ? 0x58 : i % 5 == 3 ? 0x2c : 0x47);
        }

        return new String(chars).intern();
    }
}
