package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 15;

    private final String path;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket newPacket = new SshFxpRmdir(id, SshString.readValue(in, encoding));

        return newPacket;
    }

    private SshFxpRmdir(long id, String path) {
        this(path);
        setId(id);
    }

    public SshFxpRmdir(String path) {
        super(TYPE);
        Checks.requireNonNull((Object) path);

        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(path, encoding, out);
    }

    public SftpPacket accept(PacketDispatcher visitor) throws IOException {
        Checks.requireNonNull(visitor);
        return visitor.onSshFxpRmdir(this);
    }

    @Override
    public String toString() {
        return text + path;
    }

    private static final String text = decodeString(decodeChars(""));

    // Strings are stored XOR-masked and unmasked once at class load.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
