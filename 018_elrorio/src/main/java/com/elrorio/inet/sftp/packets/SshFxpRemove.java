package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemove extends SftpPacket implements Dispatchable {

    public static final int TYPE = 13;

    private final String fileName;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket newPacket = new SshFxpRemove(id, SshString.readValue(in, encoding));

        return newPacket;
    }

    private SshFxpRemove(long id, String fileName) {
        this(fileName);
        setId(id);
    }

    public SshFxpRemove(String fileName) {
        super(TYPE);
        Checks.requireNonNull((Object) fileName);

        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(fileName, encoding, out);
    }

    public SftpPacket accept(PacketDispatcher visitor) throws IOException {
        Checks.requireNonNull(visitor);
        return visitor.onSshFxpRemove(this);
    }

    @Override
    public String toString() {
        return text + fileName;
    }

    private static final String text = decodeString(decodeChars(""));

    // Strings are stored XOR-masked and unmasked once at class load.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
