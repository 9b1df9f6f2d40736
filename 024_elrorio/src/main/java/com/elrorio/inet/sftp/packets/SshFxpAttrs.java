package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {
    public final static int TYPE = 105;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);

        SftpPacket e = new SshFxpAttrs(attrs);
        e.setId(id);
        return e;
    }

    private final SftpFileAttributes attrs;

    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(attrs);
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
        return string + attrs;
    }
    
    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 116); break;
                case 1: chars[i] = (char)(chars[i] ^ 100); break;
                case 2: chars[i] = (char)(chars[i] ^ 69); break;
                case 3: chars[i] = (char)(chars[i] ^ 100); break;
                default: chars[i] = (char)(chars[i] ^ 34);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 34;
        return cs;
    }

    private static final String string = decode(toCharBuffer(""));
}
