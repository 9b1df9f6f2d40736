package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

/**
 * Contains the user authentication info response message.
 */
public class SshMsgUserAuthInfoResponse extends Message<SshMsgUserAuthInfoResponse.Handler> {

    public final List<String> responses;

    /**
     * Creates the user authentication info response message.
     *
     * @param responses the list of given user responses.
     */
    public SshMsgUserAuthInfoResponse(final List<String> responses) {
        Preconditions2.checkNotNull(responses);
        this.responses = responses;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2 writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return prefix + responses + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x79;
                    break;

                case 1:
                    key = (char) 0x3E;
                    break;

                case 2:
                    key = (char) 0x4E;
                    break;

                case 3:
                    key = (char) 0x43;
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

    private static final String prefix = decodeString(toXorChars(
            ""
    ));

    /**
     * Handler for user authentication info response message.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles user authentication info response message.
         *
         * @param message message to handle.
         * @param writer  packet writer.
         */
        void handle(SshMsgUserAuthInfoResponse message, Writer2 writer);

    }

}
