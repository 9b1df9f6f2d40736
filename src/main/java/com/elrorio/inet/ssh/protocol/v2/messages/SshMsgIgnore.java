package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Implements SSH_MSG_IGNORE packets.
 *
 */
    public class SshMsgIgnore extends Message<SshMsgIgnore.Handler> {

        public interface Handler extends Message.HandlerBase {
            void handle(SshMsgIgnore message, MessageConnection<Message> connection);
        }

        public final byte[] data;

        public SshMsgIgnore(byte[] data) {
            Preconditions.requireNonNull(data);
            this.data = data;
        }

        @Override
        public Class handlerClass() {
            return Handler.class;
        }

        @Override
        public void accept(Handler handler, MessageConnection<Message> connection) {
            handler.handle(this, connection);
        }

        @Override
        public String toString() {
            return toStringPrefix + data.length +
                    '}';
        }

        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x37;
            }
            return chars;
        }

        // Reverses the XOR masking applied to the embedded strings
        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }

    private static final String toStringPrefix = decode(64, prepare(""));
}
