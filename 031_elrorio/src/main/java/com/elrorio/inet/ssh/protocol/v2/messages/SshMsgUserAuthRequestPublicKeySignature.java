package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

public class SshMsgUserAuthRequestPublicKeySignature extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPublicKeySignature.Handler> {

    public final String publicKeyAlgorithm;
    public final PublicKey publicKey;
    public final Signature signature;

    public SshMsgUserAuthRequestPublicKeySignature(String username, String serviceName, String publicKeyAlgorithm, PublicKey publicKey, Signature signature) {
        super(username, serviceName);
        Preconditions.checkNotNull((Object) publicKeyAlgorithm);
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        Preconditions.checkNotNull(publicKey);
        this.publicKey = publicKey;
        Preconditions.checkNotNull(signature);
        this.signature = signature;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public String toString() {
        return labels[2] + username + '\'' + labels[3] + serviceName + '\'' + labels[4] + publicKeyAlgorithm + '\'' + labels[1] + publicKey + labels[0] + signature + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestPublicKeySignature message, MessageWriter<Message> writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Z';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'r';
                    break;
                case 1:
                    chars[i] ^= 'E';
                    break;
                case 2:
                    chars[i] ^= 'v';
                    break;
                case 3:
                    chars[i] ^= '!';
                    break;
                default:
                    chars[i] ^= 'Z';
            }
        }
        return new String(chars).intern();
    }
}
