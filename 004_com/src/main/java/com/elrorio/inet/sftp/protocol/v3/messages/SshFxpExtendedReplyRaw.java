package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpExtendedReplyRaw extends SshFxpExtendedReply<SshFxpExtendedReplyRaw.Handler> {

    public final byte[] data;

    public SshFxpExtendedReplyRaw(int id, byte[] data) {
        super(id);
        Preconditions2.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[1] + id + strings[0] + Arrays.toString(data) + '}';
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 14;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpExtendedReplyRaw sshFxpExtendedReplyRaw, Writer2<Message> writer);
    }
}
