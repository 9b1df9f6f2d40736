package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpFsetStat extends Message<SshFxpFsetStat.Handler> {

    public final int id;
    public final byte[] handle;
    public final FileAttributes attributes;

    public SshFxpFsetStat(int id, byte[] handle, FileAttributes attributes) {
        this.id = id;
        Preconditions2.checkNotNull(handle);
        this.handle = handle;
        Preconditions2.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[2] + id + strings[0] + Arrays.toString(handle) + strings[1] + attributes + '}';
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 26;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpFsetStat sshFxpFsetStat, Writer2<Message> writer);
    }
}
