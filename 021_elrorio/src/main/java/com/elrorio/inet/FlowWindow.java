package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;

public class FlowWindow {
    private static final int WINDOW_SIZE = 129472;
    private static final int REFILL_THRESHOLD = 32368;

    private final Response channel;
    private int window;

    private static final String rangeMessage = xorDecode(toKeyChars(""));

    public FlowWindow(Response channel, long size) {
        Assert.notNull(channel);
        this.channel = channel;

        Assert.greaterOrEqual(size, 0L, rangeMessage);
        window = (int) size;
    }

    public synchronized int getWindow() {
        return window;
    }

    public synchronized void consume(int amount) {
        Assert.greaterOrEqual(amount, 0L, rangeMessage);
        window -= amount;
        refill();
    }

    private void refill() {
        if (window > REFILL_THRESHOLD) {
            // no need for refill
            return;
        }
        int delta = WINDOW_SIZE - window;
        try {
            channel.send(new WindowAdjustMessage(channel.getRemoteId(), delta));
            window = WINDOW_SIZE;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= 'o';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 111;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
