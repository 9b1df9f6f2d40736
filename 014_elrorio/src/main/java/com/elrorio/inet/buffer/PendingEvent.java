package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.packet.Segment;

public abstract class PendingEvent {
    private static final String[] messages = {
            decode(""),
            decode(""),
            decode("")
    };
    public final int channel;
    public final long timestamp;
    public final Segment segment;

    protected PendingEvent(int channel, long timestamp, Segment segment) {
        this.channel = channel;
        this.timestamp = timestamp;
        this.segment = segment;
    }

    public abstract void execute();

    @Override
    public String toString() {
        return messages[1] + channel + messages[2] + timestamp + messages[0] + segment + '}';
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
