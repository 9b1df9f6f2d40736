package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 7;

    private final String path;
    
    public static SftpPacket readFrom(InputStream in, String valueEncoding) throws IOException{
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, valueEncoding);
        SshFxpLstat pkt = new SshFxpLstat(path);
        pkt.setId(id);
        return pkt;
    }

    public SshFxpLstat(String path){
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath(){
        return path;
    }

    public void writeTo(OutputStream out, String valueEncoding) throws IOException{
        super.writeTo(out, valueEncoding);
        SshString.writeValue(path, valueEncoding, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpLstat(this);
    }

    public String toString(){
        return label + path;
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 65;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= '&';
                    break;
                case 1:
                    chars[i] ^= '^';
                    break;
                case 2:
                    chars[i] ^= '?';
                    break;
                case 3:
                    chars[i] ^= 'O';
                    break;
                case 4:
                    chars[i] ^= 65;
                    break;
            }
        return new String(chars).intern();
    }

    private final static String label = toString(chars(""));
}
