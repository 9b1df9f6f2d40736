package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Contains the user authentication password change request message.
 */
public class SshMsgUserAuthPasswdChangeReq extends Message<SshMsgUserAuthPasswdChangeReq.Handler> {

    public final String prompt;
    public final String languageTag;

    /**
     * Creates the user authentication password change request message.
     *
     * @param prompt Prompt.
     * @param languageTag Language Tag.
     */
    public SshMsgUserAuthPasswdChangeReq(String prompt, String languageTag) {
        Preconditions2.checkNotNull((Object) prompt);
        this.prompt = prompt;
        Preconditions2.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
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
        return labels[1] + prompt + '\'' + labels[0] + languageTag + '\'' + '}';
    }

    private static String decodeString(char[] input) {
        char key;
        for (int count = input.length, i = 0; i < count; ++i) {
            switch (i % 5) {
                case 0:
                    key = (char) 0x01;
                    break;

                case 1:
                    key = (char) 0x47;
                    break;

                case 2:
                    key = (char) 0x75;
                    break;

                case 3:
                    key = (char) 0x3F;
                    break;

                default:
                    key = (char) 0x45;
            }

            input[i] ^= key;
        }

        return new String(input).intern();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char) 0x45;
        }
        return result;
    }

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Handler for user authentication password change request message.
     */
    public interface Handler extends Message.HandlerBase {

        /**
         * Handles user authentication password change request message.
         *
         * @param message message to handle.
         * @param writer packet writer.
         */
        void handle(SshMsgUserAuthPasswdChangeReq message, Writer2<Message> writer);

    }

}
