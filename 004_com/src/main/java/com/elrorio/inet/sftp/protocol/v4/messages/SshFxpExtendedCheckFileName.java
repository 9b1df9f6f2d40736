package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.List;

/**
 * Sent by the client to check files according to a list of hash algorithms
 */
public class SshFxpExtendedCheckFileName extends SshFxpExtended<SshFxpExtendedCheckFileName.Handler> {

    public final String name; // text/binary
    public final List<String> hashAlgorithmList;
    public final long startOffset; // uint64
    public final long length; // uint64
    public final int blockSize; // uint32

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

    /**
     * @param handler handler to delegate to
     */
    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    /**
     * Interface to be implemented by message handler
     *
     */
    public interface Handler extends Message.HandlerBase {

        void handle(SshFxpExtendedCheckFileName message, Writer2<Message> writer);

    }

    @Override
    public String toString() {
        return encodedStrings[0] + id + encodedStrings[1] + name + '\'' + encodedStrings[4] + hashAlgorithmList + encodedStrings[3] + startOffset + encodedStrings[2] + length + encodedStrings[5] + blockSize + '}';
    }

    private static final String[] encodedStrings = {SshFxpExtendedCheckFileName.decryptToString(SshFxpExtendedCheckFileName.toCharsForDecode("")), SshFxpExtendedCheckFileName.decryptToString(SshFxpExtendedCheckFileName.toCharsForDecode("")), SshFxpExtendedCheckFileName.decryptToString(SshFxpExtendedCheckFileName.toCharsForDecode("")), SshFxpExtendedCheckFileName.decryptToString(SshFxpExtendedCheckFileName.toCharsForDecode("")), SshFxpExtendedCheckFileName.decryptToString(SshFxpExtendedCheckFileName.toCharsForDecode("")), SshFxpExtendedCheckFileName.decryptToString(SshFxpExtendedCheckFileName.toCharsForDecode(""))};

    // single-character strings get an extra XOR
    private static char[] toCharsForDecode(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 100;
        }
        return c;
    }

    // XOR-decodes the characters with a five-value key
    private static String decryptToString(char[] cArr) {
        int length = cArr.length;
        char[] cArr2 = cArr;
        for (int i = 0; length > i; i++) {
            char c = cArr2[i];
            switch (i % 5) {
                case 0:
                    cArr2[i] = (char) (c ^ 'L');
                    break;
                case 1:
                    cArr2[i] = (char) (c ^ 'T');
                    break;
                case 2:
                    cArr2[i] = (char) (c ^ 't');
                    break;
                case 3:
                    cArr2[i] = (char) (c ^ '\b');
                    break;
                default:
                    cArr2[i] = (char) (c ^ 'd');
                    break;
            }
        }
        return new String(cArr2).intern();
    }
}
