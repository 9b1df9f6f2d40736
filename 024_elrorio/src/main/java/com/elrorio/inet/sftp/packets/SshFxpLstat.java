package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {
    public final static int TYPE = 7;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket e = new SshFxpLstat(SshString.readValue(in, encoding));
        e.setId(id);
        return e;
    }

    private final String path;

    public SshFxpLstat(String path) {
        super(TYPE);
        Assert.notNull(path); this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(path, encoding, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpLstat(this);
    }

    @Override
    public String toString() {
        return string + path;
    }
    
    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 121); break;
                case 1: chars[i] = (char)(chars[i] ^ 20); break;
                case 2: chars[i] = (char)(chars[i] ^ 55); break;
                case 3: chars[i] = (char)(chars[i] ^ 28); break;
                default: chars[i] = (char)(chars[i] ^ 125);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 125;
        return cs;
    }

    private static final String string = decode(toCharBuffer(""));
}
