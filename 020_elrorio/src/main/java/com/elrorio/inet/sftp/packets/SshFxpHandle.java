package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket {

    public static final int TYPE = 102;

    private final byte[] handle;

    private static final int[] MASK = {69, 114, 11, 15, 29};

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
        return new SshFxpHandle(id, SshString.readValue(in));
    }

    private SshFxpHandle(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpHandle(byte[] handle) {
        super(TYPE);
        m.a(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out, String enc) throws IOException {
        super.writeTo(out, enc);
        SshString.writeValue(handle, out);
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
