package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;

public class SshFxpExtendedTextSeek extends SshFxpExtended<SshFxpExtendedTextSeek.Handler> {

    public final byte[] fileHandle;
    public final long lineNumber; // uint64

    public SshFxpExtendedTextSeek(int id, byte[] fileHandle, long lineNumber) {
        super(id);

        Preconditions2.checkNotNull(fileHandle);
        this.fileHandle = fileHandle;
        this.lineNumber = lineNumber;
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

        void handle(SshFxpExtendedTextSeek message, Writer2<Message> writer);

    }

    @Override
    public String toString() {
        return encodedStrings[2] + id + encodedStrings[1] + Arrays.toString(fileHandle) + encodedStrings[0] + lineNumber + '}';
    }

    private static final String[] encodedStrings = {SshFxpExtendedTextSeek.decryptToString(SshFxpExtendedTextSeek.toCharsForDecode("")), SshFxpExtendedTextSeek.decryptToString(SshFxpExtendedTextSeek.toCharsForDecode("")), SshFxpExtendedTextSeek.decryptToString(SshFxpExtendedTextSeek.toCharsForDecode(""))};

    // single-character strings get an extra XOR
    private static char[] toCharsForDecode(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 123;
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
                    cArr2[i] = (char) (c ^ '\u0005');
                    break;
                case 1:
                    cArr2[i] = (char) (c ^ ',');
                    break;
                case 2:
                    cArr2[i] = (char) (c ^ '^');
                    break;
                case 3:
                    cArr2[i] = (char) (c ^ 'h');
                    break;
                default:
                    cArr2[i] = (char) (c ^ '{');
                    break;
            }
        }
        return new String(cArr2).intern();
    }
}
