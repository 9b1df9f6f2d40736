package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

/**
 * Used by the client to modify attributes of a file where a handle is available
 */
public class SshFxpFsetStat extends Message<SshFxpFsetStat.Handler> {

    public final int id; // uint32
    public final byte[] handle;
    public final FileAttributes attributes;

    public SshFxpFsetStat(int id, byte[] handle, FileAttributes attributes) {
        this.id = id;
        Preconditions2.checkNotNull(handle);
        this.handle = handle;
        Preconditions2.checkNotNull(attributes);
        this.attributes = attributes;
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

        void handle(SshFxpFsetStat message, Writer2<Message> writer);

    }

    @Override
    public String toString() {
        return encodedStrings[0] + id + encodedStrings[1] + Arrays.toString(this.handle) + encodedStrings[2] + this.attributes + '}';
    }

    private static final String[] encodedStrings = {SshFxpFsetStat.decryptToString(SshFxpFsetStat.toCharsForDecode("")), SshFxpFsetStat.decryptToString(SshFxpFsetStat.toCharsForDecode("")), SshFxpFsetStat.decryptToString(SshFxpFsetStat.toCharsForDecode(""))};

    // single-character strings get an extra XOR
    private static char[] toCharsForDecode(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 10;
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
                    cArr2[i] = (char) (c ^ '|');
                    break;
                case 1:
                    cArr2[i] = (char) (c ^ '\b');
                    break;
                case 2:
                    cArr2[i] = (char) (c ^ 'J');
                    break;
                case 3:
                    cArr2[i] = (char) (c ^ '<');
                    break;
                default:
                    cArr2[i] = (char) (c ^ '\n');
                    break;
            }
        }
        return new String(cArr2).intern();
    }
}
