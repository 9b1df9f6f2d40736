package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Contains the user authentication request message with password method.
 */
public class SshMsgUserAuthRequestPassword extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPassword.Handler> {

    public final String password;

    /**
     * Creates the user authentication request with password method message.
     *
     * @param username username.
     * @param serviceName service name.
     * @param password password.
     */
    public SshMsgUserAuthRequestPassword(String username, String serviceName, String password) {
        super(username, serviceName);
        Preconditions2.checkNotNull((Object) password);
        this.password = password;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> packetWriter) {
        handler.handle(this, packetWriter);
    }

    @Override
    public String toString() {
        return labels[2] + username + '\'' + labels[0] + serviceName + '\'' + labels[1] + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x3F;
                    break;

                case 1:
                    key = (char) 0x5A;
                    break;

                case 2:
                    key = (char) 0x6E;
                    break;

                case 3:
                    key = (char) 0x25;
                    break;

                default:
                    key = (char) 0x50;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x50;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication request message with password method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with password method.
         *
         * @param message message to handle.
         * @param packetWriter packet writer.
         */
        void handle(SshMsgUserAuthRequestPassword message, Writer2<Message> packetWriter);

    }

}
