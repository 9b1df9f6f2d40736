package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpClose extends SftpPacket implements Dispatchable {
    public final static int TYPE = 4;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpClose(id, SshString.readValue(in));
    }

    private final byte[] handle;

    private SshFxpClose(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpClose(byte[] handle) {
        super(TYPE);
        
        Assert.notNull(handle);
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

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpClose(this);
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
                case 0: chars[i] = (char)(chars[i] ^ 36); break;
                case 1: chars[i] = (char)(chars[i] ^ 36); break;
                case 2: chars[i] = (char)(chars[i] ^ 44); break;
                case 3: chars[i] = (char)(chars[i] ^ 57); break;
                default: chars[i] = (char)(chars[i] ^ 73);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 73;
        return cs;
    }

    private static final String strings[] = {
        decode(toCharBuffer("")),
        decode(toCharBuffer(""))
    };
}
