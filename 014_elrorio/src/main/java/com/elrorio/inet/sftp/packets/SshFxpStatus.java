package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {

    public static final int TYPE = 101;

    protected final int code;

    // text fragments for toString, decoded at class load
    private static final String[] LABELS;

    static {
        String[] labels = new String[2];
        labels[0] = decode("");
        labels[1] = decode("");
        LABELS = labels;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream stream, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(stream);
        return new SshFxpStatus(
          id,
          SshUint32.readIntFrom(stream)
        );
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
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        super.writeTo(stream, encoding);
        SshUint32.writeIntTo(code, stream);
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(LABELS[0]);
        result.append(LABELS[1]).append(code);
        return result.toString();
    }
}
