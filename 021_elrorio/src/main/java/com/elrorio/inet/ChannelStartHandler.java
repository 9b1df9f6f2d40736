package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class ChannelStartHandler extends StartHandler {
    private static final MessageCodec3[] codecs;
    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = decodeString(xorChars(encoded[i]));
        }
        strings = encoded;
        codecs = new MessageCodec3[]{
                new DataCodec(),
                new KeepAliveCodec()
        };
    }

    @Override
    public void handle(RequestEvent request) {
        Session session = request.getRequest();
        session.bind(EntriesEvent.class, this);
        registerAll(session, codecs);
    }

    @Override
    protected void sendNotice(Session session, long channelId) {
        new ChannelNotice(session, channelId, 8, strings[0], strings[1]).send();
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ')');
        }
        return chars;
    }

    // XORs every character with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "\u000e\rCM)".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
