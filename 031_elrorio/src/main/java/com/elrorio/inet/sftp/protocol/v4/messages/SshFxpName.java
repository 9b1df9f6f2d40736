package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.Arrays;

public class SshFxpName extends Message<SshFxpName.Handler> {

    public final int id;
    public final NameEntry[] entries;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public SshFxpName(int id, NameEntry... entries) {
        this.id = id;
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> channel) {
        handler.handle(this, channel);
    }

    @Override
    public String toString() {
        return STRINGS[0] + id +
                STRINGS[1] + Arrays.toString(entries) +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshFxpName message, MessageWriter<Message> channel);
    }

}
