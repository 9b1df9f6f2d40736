package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

public class SshMsgUserAuthRequestPublicKey extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPublicKey.Handler> {

    public final String publicKeyAlgorithm;
    public final PublicKey publicKey;

    public SshMsgUserAuthRequestPublicKey(String username, String serviceName, String publicKeyAlgorithm, PublicKey publicKey) {
        super(username, serviceName);
        Preconditions.requireNonNull((Object) publicKeyAlgorithm);
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        Preconditions.requireNonNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> ctx) {
        handler.handle(this, ctx);
    }



    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgUserAuthRequestPublicKey msg, MessageConnection<Message> ctx);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = decodedStrings ;
        return builder.append(strings[0]).append(this.username).append('\'').append(strings[1]).append(this.serviceName).append('\'').append(strings[2]).append(this.publicKeyAlgorithm).append('\'').append(strings[3]).append(this.publicKey).append('}').toString();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 17);
        }

        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {

            int maskedIndex = switch (i % 7) {
                case 0 -> chars[i] ^ key ^ 62;
                case 1 -> chars[i] ^ key ^ 104;
                case 2 -> chars[i] ^ key ^ 29;
                case 3 -> chars[i] ^ key ^ 103;
                case 4 -> chars[i] ^ key ^ 112;
                case 5 -> chars[i] ^ key ^ 17;
                default -> chars[i] ^ key ^ 17;
            };
            chars[i] = (char) maskedIndex;
        }

        return (new String(chars)).intern();
    }

    private static final String[] decodedStrings;

    // Decodes the length-prefixed, XOR-masked string table used by toString
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '*';
        int pos = -1;
        outer: while (true) {
            int key = 8;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0016';
                        pos = -1;
                        break;
                }
                key = 58;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }


}
