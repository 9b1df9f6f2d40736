package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {

    public static final int TYPE = 101;

    protected final int code;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[2];
        parts[0] = decode("");
        parts[1] = decode("");
        TO_STRING_PARTS = parts;
    }

    // Decodes the XOR-masked text used by toString()
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream is, String enc) throws IOException {
        long id = SshUint32.readLongFrom(is);
        return new SshFxpStatus(id, SshUint32.readIntFrom(is));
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

    public void writeTo(OutputStream os, String charEnc) throws IOException {
        super.writeTo(os, charEnc);
        SshUint32.writeIntTo(code, os);
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(TO_STRING_PARTS[1]);
        buff.append(TO_STRING_PARTS[0]).append(code);
        return buff.toString();
    }
}
