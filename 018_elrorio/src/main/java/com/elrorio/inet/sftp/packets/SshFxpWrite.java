package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite
        extends SftpPacket
        implements Dispatchable {

    public static final int TYPE = 6;

    private final byte[] handle;
    private final long offset;
    private final byte[] data;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpWrite(SshString.readValue(in), SshUint64.readLongFrom(in), SshString.readValue(in));

        packet.setId(id);
        return packet;
    }

    public SshFxpWrite(byte[] handle, long offset, byte[] data) {
        super(TYPE);
        Checks.notNull(handle);
        Checks.notNull(data);

        this.handle = handle;
        this.offset = offset;
        this.data = data;
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException {
        super.writeTo(out, charset);

        SshString.writeValue(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshString.writeValue(data, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpWrite(this);
    }

    @Override
    public String toString() {
        int version = (SftpFileAttributes.trackingEnabled) ? 1 : 0;

        StringBuffer sb = new StringBuffer();

        sb.append(labels[1]);
        sb.append(labels[2]);

        for (int i = 0; i < handle.length; i = i + 1) {
            sb.append(handle[i]);
            if (i < (handle.length - 1)) {
                sb.append(' ');
            }
            if (version != 0) {
                break;
            }
        }

        sb.append(labels[0]).append(offset);

        return sb.toString();
    }


    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) ac[0] = (char) (ac[0] ^ '\030');
        return ac;
    }

    // Undoes the XOR masking of the string table.
    private static String decodeString(char[] ac) {
        char ac1[] = ac;
        int ac1_length = ac1.length;
        for (int i = 0; ac1_length > i; i = i + 1) {
            ac1[i] = (char) (ac1[i] ^ (char) ("\034n#A\030".charAt(i % 5)));
        }

        return (new String(ac)).intern();
    }
}
