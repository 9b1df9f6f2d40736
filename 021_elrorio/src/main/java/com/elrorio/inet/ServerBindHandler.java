package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class ServerBindHandler extends DataMessageHandler {
    private static final String[] labels = new String[] {decodeXored(toXoredChars("")), decodeXored(toXoredChars(""))};
    private static final MessageCodec3[] codecList = new MessageCodec3[] {new DataMessageCodec(), new KeepAliveCodec()};

    @Override
    public void handle(RequestEvent request) {
        Session session = request.getRequest();
        session.bind(RawDataCommand.class, this);
        registerAll(session, codecList);
    }

    @Override
    protected void sendReply(Session session, long count) {
        new ByteValueCommand(session, count, 8, labels[1], labels[0]).execute();
    }

    private static char[] toXoredChars(String label) {
        char[] chars = label.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decodeXored(char[] chars) {
        int len = chars.length;
        for (int pos = 0; pos < len; ++pos) {
            chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 124 : (pos  % 5 == 1 ? 58 : (pos  % 5 == 2 ? 102 : (pos % 5 == 3 ? 117 : 58)))));
        }
        return new String(chars).intern();
    }
}
