package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 15;

    private final String path;
    
    private static final String label = decodeLabel(
            toKeyedChars(
                    ""));

    public static SftpPacket readFrom(InputStream in, String charset)
    throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpRmdir(id, SshString.readValue(in, charset));
    }

    private SshFxpRmdir(long id, String path) {
        this(path);
        setId(id);
    }

    public SshFxpRmdir(String path) {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
    throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(path, charset, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
    throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRmdir(this);
    }

    @Override
    public String toString() {
        return label + path;
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 66);
        }
        return chars;
    }

    private static String decodeLabel(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch (i%5) {
                case 0: key = 6; break;
                case 1: key = 70; break;
                case 2: key = 126; break;
                case 3: key = 113; break;
                default: key = 66; break;
            }
            chars[i] = ((char) (chars[i] ^ ((char) key)));
        }
        return new String(chars).intern();
    }
}
