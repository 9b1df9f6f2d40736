package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 10;

    private final byte[] handle;
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String valueEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, valueEncoding);

        SshFxpFsetstat packet = new SshFxpFsetstat(handle, attrs);
        packet.setId(id);
        return packet;
    }

    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs){
        super(TYPE);
        Assert.notNull(handle);
        Assert.notNull(attrs);
        this.handle = handle;
        this.attrs = attrs;
    }

    public byte[] getHandle(){
        return handle;
    }

    public SftpFileAttributes getAttrs(){
        return attrs;
    }

    public void writeTo(OutputStream out, String valueEncoding) throws IOException {
        super.writeTo(out, valueEncoding);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, valueEncoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException{
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);
    }

    public String toString(){
        StringBuffer retVal = new StringBuffer();
        retVal.append(labels[1]);
        retVal.append(labels[2]);
        for (int i = 0; i < handle.length; i++){
            retVal.append(handle[i]);
            if (i < handle.length - 1)
                retVal.append(' ');
        }
        retVal.append(labels[0]).append(attrs);
        return retVal.toString();
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 90;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'O';
                    break;
                case 1:
                    chars[i] ^= '!';
                    break;
                case 2:
                    chars[i] ^= 'Z';
                    break;
                case 3:
                    chars[i] ^= 'u';
                    break;
                case 4:
                    chars[i] ^= 'Z';
                    break;
            }
        return new String(chars).intern();
    }

    private final static String[] labels = {
        toString(chars("")),
        toString(chars("")),
        toString(chars("")),
    };
}
