package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit extends SftpPacket implements Dispatchable {
    public final static int TYPE = 1;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException { 
        return new SshFxpInit(SshUint32.readIntFrom(in));
    }
    
    private final int version;

    public SshFxpInit(int version) {
        super(TYPE);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        Assert.notNull(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpInit(this);
    }

    @Override
    public String toString() {
        return string + version;
    }
    
    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 70); break;
                case 1: chars[i] = (char)(chars[i] ^ 92); break;
                case 2: chars[i] = (char)(chars[i] ^ 112); break;
                case 3: chars[i] = (char)(chars[i] ^ 72); break;
                default: chars[i] = (char)(chars[i] ^ 127);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 127;
        return cs;
    }

    private static final String string = decode(toCharBuffer(""));
}
