package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpExtendedReplyCheckFileName extends SshFxpExtendedReply<SshFxpExtendedReplyCheckFileName.Handler> {

    public final String hashAlgorithmUsed;
    public final byte[] data;

    public SshFxpExtendedReplyCheckFileName(int id, String hashAlgorithmUsed, byte[] data) {
        super(id);
        Preconditions2.checkNotNull((Object) hashAlgorithmUsed);
        this.hashAlgorithmUsed = hashAlgorithmUsed;
        Preconditions2.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[0] + id + strings[2] + hashAlgorithmUsed + '\'' + strings[1] + Arrays.toString(data) + '}';
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 70;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpExtendedReplyCheckFileName sshFxpExtendedReplyCheckFileName, Writer2<Message> writer);
    }
}
