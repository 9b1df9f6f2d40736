package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReaddir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 12;

    private final byte[] handle;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket newPacket = new SshFxpReaddir(id, SshString.readValue(in));

        return newPacket;
    }

    private SshFxpReaddir(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpReaddir(byte[] handle) {
        super(TYPE);
        Checks.requireNonNull(handle);

        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher visitor) throws IOException {
        Checks.requireNonNull(visitor);
        return visitor.onSshFxpReaddir(this);
    }

    @Override
    public String toString() {
        return text + handle;
    }

    private static final String text = decodeString(decodeChars(""));

    // Strings are stored XOR-masked and unmasked once at class load.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
