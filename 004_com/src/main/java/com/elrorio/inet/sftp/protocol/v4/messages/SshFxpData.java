package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

/**
 * Responded from server to the client's SshFxpRead request
 */
public class SshFxpData extends Message<SshFxpData.Handler> {

    public final int id;  // uint32
    public final byte[] data; // binary string

    public SshFxpData(int id, byte[] data) {
        this.id = id;
        Preconditions2.checkNotNull(data);
        this.data = data;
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

        void handle(SshFxpData message, Writer2<Message> writer);

    }

    @Override
    public String toString() {
        return encodedStrings[1] + id + encodedStrings[0] + data.length + '}';
    }

    private static final String[] encodedStrings = {SshFxpData.decryptToString(SshFxpData.toCharsForDecode(""))
            , SshFxpData.decryptToString(SshFxpData.toCharsForDecode(""))};

    // single-character strings get an extra XOR
    private static char[] toCharsForDecode(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 44;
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
                    cArr2[i] = (char) (c ^ '#');
                    break;
                case 1:
                    cArr2[i] = (char) (c ^ 'B');
                    break;
                case 2:
                    cArr2[i] = (char) (c ^ 'F');
                    break;
                case 3:
                    cArr2[i] = (char) (c ^ '7');
                    break;
                default:
                    cArr2[i] = (char) (c ^ ',');
                    break;
            }
        }
        return new String(cArr2).intern();
    }
}
