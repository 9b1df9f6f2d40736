package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {

    public static final int TYPE = 105;
    
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String valueEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, valueEncoding);
        SshFxpAttrs packet = new SshFxpAttrs(attrs);
        packet.setId(id);
        return packet;
    }

    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String valueEncoding) throws IOException {
        super.writeTo(out, valueEncoding);
        attrs.writeTo(out, valueEncoding);
    }

    public String toString(){
        return label + attrs;
    }
    
    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 24;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'd';
                    break;
                case 1:
                    chars[i] ^= '@';
                    break;
                case 2:
                    chars[i] ^= 'H';
                    break;
                case 3:
                    chars[i] ^= ';';
                    break;
                case 4:
                    chars[i] ^= 24;
                    break;
            }
        return new String(chars).intern();
    }

    private final static String label = toString(chars(""));
}
