package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpLstat extends Message<SshFxpLstat.Handler> {

    public final int id;
    public final String path;
    public final FileAttributeFlags flags;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshFxpLstat(int id, String path, FileAttributeFlags flags) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull(flags);
        this.flags = flags;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[1] + id +
                STRINGS[0] + path + '\'' +
                STRINGS[2] + flags +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpLstat message, MessageWriter<Message> channel);
    }

}
