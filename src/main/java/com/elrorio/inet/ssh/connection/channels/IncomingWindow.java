package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

import java.io.IOException;

public class IncomingWindow {

    private static final long ADJUST_THRESHOLD = 32368L;
    private static final long MAX_WINDOW = 323680L;

    private final Channel channel;
    private long window;

    private static final String[] strings = {decode(toMaskedChars("")), decode(toMaskedChars(""))};

    public IncomingWindow(final Channel channel, final long window) {

        Assert.notNull(channel);
        this.channel = channel;

        Assert.greater(window, 0L, strings[0]);
        this.window = window;
    }

    public synchronized long getValue() {

        return window;
    }

    public synchronized void decrease(final long delta) {

        Assert.greaterOrEqual(delta, 0L, strings[1]);
        window -= delta;

        replenishWindow();
    }

    private void replenishWindow() {

        if (window > ADJUST_THRESHOLD) return;

        long adjustment = MAX_WINDOW - window;

        try {
            channel.sendMessage(new SshMsgChannelWindowAdjust(channel.getRemoteNo(), adjustment));
            window = MAX_WINDOW;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Converts an encoded string literal to chars, masking the first char of very short literals.
    private static char[] toMaskedChars(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // Decodes chars with a repeating five-value XOR key.
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
