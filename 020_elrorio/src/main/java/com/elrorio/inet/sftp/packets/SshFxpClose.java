package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpClose extends SftpPacket implements Dispatchable {

    public static final int TYPE = 4;

    private final byte[] handle;

    private static final int[] MASK = {85, 118, 127, 92, 120};

    private static final String[] LABELS = {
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

        return new SshFxpClose(id, SshString.readValue(in));
    }

    private SshFxpClose(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpClose(byte[] handle) {
        super(TYPE);
        m.a(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        m.a(dispatcher);
        return dispatcher.onSshFxpClose(this);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(LABELS[1]);
        buf.append(LABELS[0]);
        for (int i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (!SftpFileAttributes.a) {
                if (i < handle.length - 1) buf.append(' ');
            }

            if (SftpFileAttributes.a) break;
        }
        return buf.toString();
    }
}
