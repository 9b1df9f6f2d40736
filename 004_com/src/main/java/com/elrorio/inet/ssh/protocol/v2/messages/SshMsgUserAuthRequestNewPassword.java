package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Contains the user authentication request message with set a new account password method.
 */
public class SshMsgUserAuthRequestNewPassword extends SshMsgUserAuthRequest<SshMsgUserAuthRequestNewPassword.Handler> {

    public final String oldPassword;
    public final String newPassword;

    /**
     * Creates the user authentication request with set a new account password method message.
     *
     * @param username username.
     * @param serviceName service name.
     * @param oldPassword old password.
     * @param newPassword new password.
     */
    public SshMsgUserAuthRequestNewPassword(String username,
                                            String serviceName,
                                            String oldPassword,
                                            String newPassword) {
        super(username, serviceName);
        Preconditions2.checkNotNull((Object) oldPassword);
        this.oldPassword = oldPassword;
        Preconditions2.checkNotNull((Object) newPassword);
        this.newPassword = newPassword;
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
        return label;
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x59;
                    break;

                case 1:
                    key = (char) 0x34;
                    break;

                case 2:
                    key = (char) 0x6A;
                    break;

                case 3:
                    key = (char) 0x7E;
                    break;

                default:
                    key = (char) 0x47;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x47;
        }
        return result;
    }

    private static final String label = decodeString(toXorChars(
            ""
    ));

    /**
     * Handler for user authentication request message with set a new account password method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with set a new account password method.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthRequestNewPassword message, Writer2<Message> writer);

    }

}
