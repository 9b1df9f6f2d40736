package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit extends SftpPacket implements Dispatchable {

    public static final int TYPE = 1;

    private final int version;

    public static SftpPacket readFrom(InputStream in, String valueEncoding) throws IOException{
        int version = SshUint32.readIntFrom(in);
        return new SshFxpInit(version);
    }

    public SshFxpInit(int version){
        super(TYPE);
        this.version = version;
    }

    public int getVersion(){
        return version;
    }

    public void writeTo(OutputStream out, String valueEncoding) throws IOException{
        Assert.notNull(out);
        
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpInit(this);
    }

    public String toString(){
        return label + version;
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 78;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'm';
                    break;
                case 1:
                    chars[i] ^= '9';
                    break;
                case 2:
                    chars[i] ^= 'E';
                    break;
                case 3:
                    chars[i] ^= '\u0006';
                    break;
                case 4:
                    chars[i] ^= 78;
                    break;
            }
        return new String(chars).intern();
    }

    private final static String label = toString(chars(""));
}
