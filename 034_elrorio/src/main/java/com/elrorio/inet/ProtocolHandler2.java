package com.elrorio.inet;

/**
 * ProtocolHandler2 - handler that binds itself to SequencedDataEvent on the
 * session and registers its serializers there.
 */
public class ProtocolHandler2 extends AbstractHandler {

    /**
     * Serializers array
     */
    private static final Codec2[] serializers = {
            new TransferMessageCodec(),
            new DataPacketCodec(),
            new StreamCodec3()};

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(SequencedDataEvent.class, this);
        registerAll(session, serializers);
    }

    /**
     * sendStart - sends the starting event for the given index
     *
     * @param session Session
     * @param index   -
     *                long
     */
    @Override
    protected void sendStart(Session session, long index) {
        new ByteDataEvent(session, index, 1, "", "").send();
    }

    /**
     * sendEnd - sends the ending event for the given index
     *
     * @param session Session
     * @param index   -
     *                long
     */
    @Override
    protected void sendEnd(Session session, long index) {
        new ByteDataEvent(session, index, 4, strings[0], strings[1]).send();
    }

    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars2 = chars;

        char xor;
        final int l = chars2.length;
        for (int i = 0; i < l; i++) {
            xor = 22;
            switch (i % 5) {
                case 0: {
                    xor = 30;
                    break;
                }
                case 1: {
                    xor = 126;
                    break;
                }
                case 2: {
                    xor = 114;
                    break;
                }
                case 3: {
                    xor = 70;
                    break;
                }
            }
            chars2[i] = (char) ((chars2[i]) ^ xor);
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
