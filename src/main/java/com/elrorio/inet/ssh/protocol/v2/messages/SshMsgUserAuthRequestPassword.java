package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestPassword extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPassword.Handler> {

    public final String password;

    public SshMsgUserAuthRequestPassword(String username, String serviceName, String password) {
        super(username, serviceName);
        Preconditions.requireNonNull((Object) password);
        this.password = password;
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

        void handle(SshMsgUserAuthRequestPassword msg, MessageConnection<Message> ctx);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = decodedStrings ;
        return builder.append(strings[2]).append(this.username).append('\'').append(strings[1]).append(this.serviceName).append('\'').append(strings[0]).append('}').toString();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 121);
        }

        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {

            int maskedIndex = switch (i % 7) {
                case 0 -> chars[i] ^ key ^ 85;
                case 1 -> chars[i] ^ key ^ 36;
                case 2 -> chars[i] ^ key ^ 30;
                case 3 -> chars[i] ^ key ^ 111;
                case 4 -> chars[i] ^ key ^ 33;
                case 5 -> chars[i] ^ key ^ 43;
                default -> chars[i] ^ key ^ 121;
            };
            chars[i] = (char) maskedIndex;
        }

        return (new String(chars)).intern();
    }

    private static final String[] decodedStrings;

    // Decodes the length-prefixed, XOR-masked string table used by toString
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0012';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decode(125, toXorChars(encoded.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        decodedStrings = strings;
    }


}
