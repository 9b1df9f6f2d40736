package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Contains the user authentication request message with none method.
 */
public class SshMsgUserAuthRequestNone extends SshMsgUserAuthRequest<SshMsgUserAuthRequestNone.Handler> {

    /**
     * Creates the user authentication request with none method message.
     *
     * @param username username.
     * @param serviceName service name.
     */
    public SshMsgUserAuthRequestNone(String username, String serviceName) {
        super(username, serviceName);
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
        return labels[0] + username + '\'' + labels[1] + serviceName + '\'' + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x6D;
                    break;

                case 1:
                    key = (char) 0x61;
                    break;

                case 2:
                    key = (char) 0x3D;
                    break;

                case 3:
                    key = (char) 0x07;
                    break;

                default:
                    key = (char) 0x4A;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x4A;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication request message with none method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with none method.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthRequestNone message, Writer2<Message> writer);

    }

}
