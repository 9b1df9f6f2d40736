package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexFormatter;
import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Contains the user authentication request message with an unknown method.
 */
public class SshMsgUserAuthRequestUnknown extends SshMsgUserAuthRequest<SshMsgUserAuthRequestUnknown.Handler> {

    public final String method;
    public final byte[] data;

    /**
     * Creates the user authentication request with unknown message.
     *
     * @param username username.
     * @param serviceName service name.
     * @param method method.
     * @param data data.
     */
    public SshMsgUserAuthRequestUnknown(String username, String serviceName, String method, byte[] data) {
        super(username, serviceName);
        Preconditions2.checkNotNull((Object) method);
        this.method = method;
        Preconditions2.checkNotNull(data);
        this.data = data;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return labels[2] + username + '\'' + labels[3] + serviceName + '\'' + labels[0] + method + '\'' + labels[1] + HexFormatter.toHex(data) + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x54;
                    break;

                case 1:
                    key = (char) 0x42;
                    break;

                case 2:
                    key = (char) 0x3C;
                    break;

                case 3:
                    key = (char) 0x17;
                    break;

                default:
                    key = (char) 0x6B;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x6B;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication request message with an unknown method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with unknown method.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthRequestUnknown message, Writer2<Message> writer);

    }

}
