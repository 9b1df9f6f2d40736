package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 7;

    private final String path;

    private static final int[] MASK = {3, 33, 118, 17, 68};

    private static final String LABEL = decode("");

    // Undoes the XOR masking of the label string
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ MASK[i % MASK.length]);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream in, String enc) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket p = new SshFxpLstat(SshString.readValue(in, enc));
        p.setId(id);

        return p;
    }

    public SshFxpLstat(String path) {
        super(TYPE);
        m.a((Object) path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void writeTo(OutputStream out, String enc) throws IOException {
        super.writeTo(out, enc);
        SshString.writeValue(path, enc, out);
    }

    public SftpPacket accept(PacketDispatcher d) throws IOException {
        m.a(d);
        return d.onSshFxpLstat(this);
    }

    public String toString() {
        return LABEL + path;
    }
}
