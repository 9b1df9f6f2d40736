package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {
    public final static int TYPE = 10;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);

        SftpPacket e = new SshFxpFsetstat(handle, attrs);
        e.setId(id);
        return e;
    }

    private final byte[] handle;
    private final SftpFileAttributes attrs;

    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(handle);
        Assert.notNull(attrs);
        this.handle = handle;
        this.attrs = attrs;
    }

    public byte[] getHandle() {
        return handle;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, encoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer()
        .append(strings[0])
        .append(strings[1]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1)
                buffer.append(' ');
        }
        buffer.append(strings[2]).append(attrs);
        return buffer.toString();
    }
    
    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 14); break;
                case 1: chars[i] = (char)(chars[i] ^ 4); break;
                case 2: chars[i] = (char)(chars[i] ^ 118); break;
                case 3: chars[i] = (char)(chars[i] ^ 58); break;
                default: chars[i] = (char)(chars[i] ^ 114);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 114;
        return cs;
    }

    private static final String strings[] = {
        decode(toCharBuffer("")),
        decode(toCharBuffer("")),
        decode(toCharBuffer(""))
    };
}
