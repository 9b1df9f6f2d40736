package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshFxpExtendedUnknown extends SshFxpExtended<SshFxpExtendedUnknown.Handler> {

    public final String type;
    public final byte[] data;

    public SshFxpExtendedUnknown(int id, String type, byte[] data) {
        super(id);

        Preconditions2.checkNotNull((Object) type);
        this.type = type;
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

        void handle(SshFxpExtendedUnknown message, Writer2<Message> writer);

    }

    @Override
    public String toString() {
        return encodedStrings[0] + id + encodedStrings[2] + type + '\'' + encodedStrings[1] + data.length + '}';
    }

    private static final String[] encodedStrings = {SshFxpExtendedUnknown.decryptToString(SshFxpExtendedUnknown.toCharsForDecode("")), SshFxpExtendedUnknown.decryptToString(SshFxpExtendedUnknown.toCharsForDecode("")), SshFxpExtendedUnknown.decryptToString(SshFxpExtendedUnknown.toCharsForDecode(""))};

    // single-character strings get an extra XOR
    private static char[] toCharsForDecode(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 28;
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
                    cArr2[i] = (char) (c ^ 'b');
                    break;
                case 1:
                    cArr2[i] = (char) (c ^ 'f');
                    break;
                case 2:
                    cArr2[i] = (char) (c ^ '0');
                    break;
                case 3:
                    cArr2[i] = (char) (c ^ 'R');
                    break;
                default:
                    cArr2[i] = (char) (c ^ 28);
                    break;
            }
        }
        return new String(cArr2).intern();
    }
}
