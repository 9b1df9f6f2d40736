package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgServiceAccept extends Message<SshMsgServiceAccept.Handler> {

    public final String serviceName;

    public SshMsgServiceAccept(ServiceType type) {
        this(type.name);
    }

    public SshMsgServiceAccept(String serviceName) {
        Preconditions.requireNonNull((Object) serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return encodedText + serviceName + '\'' + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgServiceAccept message, MessageConnection connection);
    }

    private static final String encodedText = decryptString(88, toXorChars(""));

    private static char[] toXorChars(String encodedText) {
        char[] xorChars = encodedText.toCharArray();

        if (xorChars.length < 2) {
            xorChars[0] ^= 0x78;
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

            encryptedChars[i] = (char) (encryptedChars[i] ^ (decryptionKey ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 120 : 119 : 5 : 52 : 71 : 39 : 64)));
            i++;
        } while (true);

        return new String(cipherText).intern();
    }
}
