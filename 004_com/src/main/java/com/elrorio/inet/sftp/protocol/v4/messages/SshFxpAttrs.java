package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

/**
 * Used by the server to return file attributes to the client
 */
public class SshFxpAttrs extends Message<SshFxpAttrs.Handler> {

    public final int id;  // uint32
    public final FileAttributes attributes;

    public SshFxpAttrs(int id, FileAttributes attributes) {
        this.id = id;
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

        void handle(SshFxpAttrs message, Writer2<Message> writer);

    }

    @Override
    public String toString() {
        return encodedStrings[1] + id + encodedStrings[0] + this.attributes + '}';
    }

    private static final String[] encodedStrings = {SshFxpAttrs.decryptToString(SshFxpAttrs.toCharsForDecode("")), SshFxpAttrs.decryptToString(SshFxpAttrs.toCharsForDecode(""))};

    // single-character strings get an extra XOR
    private static char[] toCharsForDecode(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 111;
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
                    cArr2[i] = (char) (c ^ 'q');
                    break;
                case 1:
                    cArr2[i] = (char) (c ^ 127);
                    break;
                case 2:
                    cArr2[i] = (char) (c ^ 'x');
                    break;
                case 3:
                    cArr2[i] = (char) (c ^ '\u001f');
                    break;
                default:
                    cArr2[i] = (char) (c ^ 'o');
                    break;
            }
        }
        return new String(cArr2).intern();
    }
}
