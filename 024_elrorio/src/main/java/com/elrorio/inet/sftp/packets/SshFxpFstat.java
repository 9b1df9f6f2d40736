package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {
    public final static int TYPE = 8;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket e = new SshFxpFstat(SshString.readValue(in));
        e.setId(id);
        return e;
    }

    private final byte[] handle;

    public SshFxpFstat(byte[] handle) {
        super(TYPE);
        Assert.notNull(handle); this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpFstat(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(strings[0]).append(strings[1]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1)
                buffer.append(' ');
        }
        return buffer.toString();
    }
    
    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 12); break;
                case 1: chars[i] = (char)(chars[i] ^ 12); break;
                case 2: chars[i] = (char)(chars[i] ^ 49); break;
                case 3: chars[i] = (char)(chars[i] ^ 105); break;
                default: chars[i] = (char)(chars[i] ^ 15);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 15;
        return cs;
    }

    private static final String strings[] = {
        decode(toCharBuffer("")),
        decode(toCharBuffer(""))
    };
}
