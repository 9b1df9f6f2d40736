package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {

    private static final String strings;

    static {
        char[] chars = "".toCharArray();
        String string = new String(decode(chars));
        strings= string.intern();
    }

    // XORs each character with a repeating five-value key, in place.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public static final int TYPE = 103;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpData(id, SshString.readValue(in));
    }

    private final byte[] data;

    private SshFxpData(long id, byte[] data) {
        this(data);
        setId(id);
    }

    public SshFxpData(byte[] data) {
        this(data, 0, data.length);
    }

    public SshFxpData(byte[] data, int offset, int length) {
        super(TYPE);
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(data, out);
    }

    @Override
    public String toString() {
        return strings;
    }
}
