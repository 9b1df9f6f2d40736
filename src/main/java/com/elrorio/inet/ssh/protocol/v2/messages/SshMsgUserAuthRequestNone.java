package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestNone extends SshMsgUserAuthRequest<SshMsgUserAuthRequestNone.Handler> {

    public SshMsgUserAuthRequestNone(String username, String serviceName) {
        super(username, serviceName);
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

        void handle(SshMsgUserAuthRequestNone msg, MessageConnection<Message> ctx);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = decodedStrings ;
        return builder.append(strings[0]).append(this.username).append('\'').append(strings[1]).append(this.serviceName).append('\'').append('}').toString();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 99);
        }

        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {

            int maskedIndex = switch (i % 7) {
                case 0 -> chars[i] ^ key ^ 16;
                case 1 -> chars[i] ^ key ^ 12;
                case 2 -> chars[i] ^ key ^ 114;
                case 3 -> chars[i] ^ key ^ 60;
                case 4 -> chars[i] ^ key ^ 56;
                case 5 -> chars[i] ^ key ^ 65;
                default -> chars[i] ^ key ^ 99;
            };
            chars[i] = (char) maskedIndex;
        }

        return (new String(chars)).intern();

    }
    private static final String[] decodedStrings;

    // Decodes the length-prefixed, XOR-masked string table used by toString
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '%';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decode(95, toXorChars(encoded.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        decodedStrings = strings;
    }

}
