package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgRequestFailure extends Message<SshMsgRequestFailure.Handler> {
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
        return encodedText;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgRequestFailure message, MessageConnection<Message> connection);
    }

    private static final String encodedText = decryptString(48, toXorChars(""));

    private static char[] toXorChars(String encodedText) {
        char[] xorChars = encodedText.toCharArray();

        if (xorChars.length < 2) {
            xorChars[0] ^= 0x2b;
        }

        return xorChars;
    }

    private static String decryptString(int cipherKey, char[] xorChars) {
        int j;
        int i = 0;
        int len = xorChars.length;
        char[] cipherText = xorChars;
        int key = cipherKey;

        do {
            j = len;
            char[] encryptedChars = cipherText;
            int decryptionKey = key;
            if (j <= i) {
                break;
            }

            encryptedChars[i] = (char) (encryptedChars[i] ^ (decryptionKey ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 43 : 41 : 103 : 37 : 98 : 62 : 121)));
            i++;
        } while (true);

        return new String(cipherText).intern();
    }
}
