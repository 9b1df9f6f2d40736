package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {

    public static final int TYPE = 103;

    private final byte[] data;

    private static final int[] MASK = {110, 53, 56, 12, 41};

    private static final String LABEL = decode("");

    // Undoes the XOR masking of the label string
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ MASK[i % MASK.length]);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream in, String enc) throws IOException {
        long id = SshUint32.readLongFrom(in);

        return new SshFxpData(id, SshString.readValue(in));
    }

    private SshFxpData(long id, byte[] data) {
        this(data);
        setId(id);
    }

    public SshFxpData(byte[] data) {
        this(data, 0, data.length);
    }

    public SshFxpData(byte[] data, int offset, int len) {
        super(TYPE);
        this.data = new byte[len];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(data, out);
    }

    public String toString() {
        return LABEL;
    }
}
