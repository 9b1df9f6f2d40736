package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;
import java.util.Arrays;

public class SshMsgKexEcdhReply extends Message<SshMsgKexEcdhReply.Handler> {

    public final PublicKey hostKey;
    public final PublicKey qs;
    public final Signature signature;
    public byte[] hostKeyBlob;

    public SshMsgKexEcdhReply(PublicKey hostKey, PublicKey qs, Signature signature) {
        Preconditions.requireNonNull(hostKey);
        this.hostKey = hostKey;
        Preconditions.requireNonNull(qs);
        this.qs = qs;
        Preconditions.requireNonNull(signature);
        this.signature = signature;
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
        return new StringBuilder().
                append(encodedStrings[1]).append(hostKey).
                append(encodedStrings[2]).append(qs).
                append(encodedStrings[3]).append(signature).
                append(encodedStrings[0]).append(Arrays.toString(hostKeyBlob)).
                append('}').toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexEcdhReply message, MessageConnection<Message> connection);
    }

    private static final String[] encodedStrings;
    // Decodes the string table used by toString(), reading two length-prefixed sections
    static {
        String encodedText = "";
        String[] decodedStrings = new String[4];
        int decodedStringsIdx = 0;
        int len = encodedText.length();
        int offset = 14;
        int i = -1;
        L0:
        while (true) {
            int key = 26;
            i++;
            String decryptedText = encodedText.substring(i, i + offset);
            int phase = -1;
            while (true) {
                String decoded = decryptString(key, toXorChars(decryptedText));
                switch (phase) {
                    case 0:
                        decodedStrings[decodedStringsIdx++] = decoded;
                        if ((i += offset) < len) {
                            offset = encodedText.charAt(i);
                            break;
                        }
                        break L0;
                    default:
                        decodedStrings[decodedStringsIdx++] = decoded;
                        if ((i += offset) < len) {
                            offset = encodedText.charAt(i);
                            continue L0;
                        }
                        encodedText = "";
                        len = encodedText.length();
                        offset = 5;
                        i = -1;
                        break;
                }
                key = 103;
                i++;
                decryptedText = encodedText.substring(i, i + offset);
                phase = 0;
            }
        }

        encodedStrings = decodedStrings;
    }

    private static char[] toXorChars(String encodedText) {
        char[] xorChars = encodedText.toCharArray();

        if (xorChars.length < 2) {
            xorChars[0] ^= 0x61;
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

            encryptedChars[i] = (char) (encryptedChars[i] ^ (decryptionKey ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 97 : 68 : 117 : 4 : 108 : 13 : 99)));
            i++;
        } while (true);

        return new String(cipherText).intern();
    }
}
