package com.elrorio.inet.sftp.packets;

import com.elrorio.fs.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {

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
                    key = 13;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public static final int TYPE = 105;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpAttrs(SftpFileAttributes.readFrom(in, encoding));
        packet.setId(id);
        return packet;
    }

    private final SftpFileAttributes attrs;

    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);
        Checks.checkNotNull(attrs);
        this.attrs = attrs;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        attrs.writeTo(out, encoding);
    }

    @Override
    public String toString() {
        return strings + attrs;
    }
}
