package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.List;

public class SshFxpExtendedCheckFileName extends SshFxpExtended<SshFxpExtendedCheckFileName.Handler> {

    public final String name;
    public final List<String> hashAlgorithmList;
    public final long startOffset;
    public final long length;
    public final int blockSize;

    public SshFxpExtendedCheckFileName(int id, String name, List<String> hashAlgorithmList, long startOffset, long length, int blockSize) {
        super(id);
        Preconditions2.checkNotNull((Object) name);
        this.name = name;
        Preconditions2.checkNotNull(hashAlgorithmList);
        this.hashAlgorithmList = hashAlgorithmList;
        this.startOffset = startOffset;
        this.length = length;
        this.blockSize = blockSize;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        int i = SshFxpExtendedReply.counter;
        String str = strings[3] + id + strings[2] + name + '\'' + strings[4] + hashAlgorithmList + strings[1] + startOffset + strings[0] + length + strings[5] + blockSize + '}';
        if (com.elrorio.inet.Message.enabled) {
            SshFxpExtendedReply.counter = i + 1;
        }
        return str;
    }

    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare(""))};

    private static char[] prepare(String str) {
        char[] charArr = str.toCharArray();
        int i = charArr.length;
        if (i < 2) {
            charArr[0] ^= 93;
        }
        return charArr;
    }

    // XORs each character with a key that repeats every five positions
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpExtendedCheckFileName sshFxpExtendedCheckFileName, Writer2<Message> writer);
    }
}
