package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus
        extends SftpPacket {

    public static final int TYPE = 101;

    protected final int code;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpStatus(id, SshUint32.readIntFrom(in));
    }

    private SshFxpStatus(long id, int code) {
        this(code);
        setId(id);
    }

    public SshFxpStatus(int code) {
        super(TYPE);

        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException {
        super.writeTo(out, charset);

        SshUint32.writeIntTo(code, out);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(labels[1]);
        sb.append(labels[0]).append(code);

        return sb.toString();
    }


    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) ac[0] = (char) (ac[0] ^ '\004');
        return ac;
    }

    // Undoes the XOR masking of the string table.
    private static String decodeString(char[] ac) {
        char ac1[] = ac;
        int ac1_length = ac1.length;
        for (int i = 0; ac1_length > i; i = i + 1) {
            ac1[i] = (char) (ac1[i] ^ (char) ("\t@\005E\004".charAt(i % 5)));
        }

        return (new String(ac)).intern();
    }
}
