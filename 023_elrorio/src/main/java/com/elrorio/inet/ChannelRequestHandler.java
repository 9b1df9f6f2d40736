package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

/**
 * Binds the channel request codecs to a connection and answers
 * channel requests.
 */
public class ChannelRequestHandler extends AbstractCodecRegistry implements KeyValueCommandHandler {
    private static final MessageCodec5[] handlers = {
        new ChannelRequestCodec(), new NotifyStopCodec()
    };

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Called when this handler is bound to a session.
     * @param event The event. Must not be null.
     */
    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.bind(KeyValueCommand.class, this);
        registerAll(connection, handlers);
    }

    /**
     * Answers the command and marks it as handled.
     * @param command The command. Must not be null.
     */
    public void onCommand(KeyValueCommand command) {
        sendNotFound(command.getSession(), command.getRequestId());

        command.setHandled();
    }

    /**
     * Answers a request that was not handled.
     * @param session The session. Must not be null.
     * @param requestId the request id.
     */
    protected void sendNotFound(Session session, long requestId) {
        new BinaryDataEvent(session, requestId, 8, strings[0], strings[1]).send();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 2; break;
                case 1: chars[i] ^= 36; break;
                case 2: chars[i] ^= 28; break;
                case 3: chars[i] ^= 32; break;
                default: chars[i] ^= 6; break;
            }
        }
        return new String(chars).intern();
    }
}
