package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 10;

    private final byte[] handle;
    private final SftpFileAttributes attrs;

    private static final int[] MASK = {127, 10, 21, 98, 10};

    private static final String[] LABELS = {
            decode(""),
            decode(""),
            decode("")
    };

    // Undoes the XOR masking of the label strings
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ MASK[i % MASK.length]);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream in, String enc) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, enc);

        SftpPacket p = new SshFxpFsetstat(handle, attrs);
        p.setId(id);
        return p;
    }

    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
        super(TYPE);
        m.a(handle);
        m.a(attrs);
        this.handle = handle;
        this.attrs = attrs;
    }

    public byte[] getHandle() {
        return handle;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, encoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        m.a(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(LABELS[0]);
        buffer.append(LABELS[2]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (!SftpFileAttributes.a) {
                if (i < handle.length - 1) buffer.append(' ');
            }

            if (SftpFileAttributes.a) return buffer.toString();
        }
        buffer.append(LABELS[1]).append(attrs);
        return buffer.toString();
    }
}
