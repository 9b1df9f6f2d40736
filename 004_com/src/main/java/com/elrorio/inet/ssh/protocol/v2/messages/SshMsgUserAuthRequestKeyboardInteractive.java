package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

/**
 * Contains the user authentication request message with keyboard interactive method.
 */
public class SshMsgUserAuthRequestKeyboardInteractive extends SshMsgUserAuthRequest<SshMsgUserAuthRequestKeyboardInteractive.Handler> {

    public final String languageTag;
    public final List<String> subMethods;

    /**
     * Creates the user authentication request with keyboard interactive method message.
     *
     * @param username username.
     * @param serviceName service name.
     * @param languageTag language tag.
     * @param subMethods sub methods.
     */
    public SshMsgUserAuthRequestKeyboardInteractive(String username,
                                                    String serviceName,
                                                    String languageTag,
                                                    List<String> subMethods) {
        super(username, serviceName);
        Preconditions2.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
        Preconditions2.checkNotNull(subMethods);
        this.subMethods = subMethods;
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
        return labels[1] + username + '\'' + labels[0] + serviceName + '\'' + labels[3] + languageTag + '\'' + labels[2] + subMethods + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x08;
                    break;

                case 1:
                    key = (char) 0x2C;
                    break;

                case 2:
                    key = (char) 0x79;
                    break;

                case 3:
                    key = (char) 0x31;
                    break;

                default:
                    key = (char) 0x5D;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x5D;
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
     * Handler for user authentication request message with keyboard interactive method.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles the user authentication request message with keyboard interactive method.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthRequestKeyboardInteractive message, Writer2<Message> writer);

    }

}
