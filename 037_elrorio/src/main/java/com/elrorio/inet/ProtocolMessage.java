package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Protocol message dispatched to a {@link SessionHandler}.
 */
public class ProtocolMessage extends HandledMessage<SessionHandler> {

    private static final String messageName = decode("");

    @Override
    public void dispatch(SessionHandler messageHandler, AsyncMessageConnection<Message> messageConnection) {
        messageHandler.handle(this, messageConnection);
    }

    @Override
    public String toString() {
        return messageName;
    }

    // Decodes an encoded string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 78;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
