package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite extends SftpPacket implements Dispatchable {

    public static final int TYPE = 6;

    private final byte[] handle;
    private final long offset;
    private final byte[] data;

    // text fragments for toString, decoded at class load
    private static final String[] LABELS;

    static {
        String[] labels = new String[3];
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        LABELS = labels;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream stream, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(stream);
        SftpPacket packet = new SshFxpWrite(
          SshString.readValue(stream),
          SshUint64.readLongFrom(stream),
          SshString.readValue(stream)
        );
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
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        super.writeTo(stream, encoding);
        SshString.writeValue(handle, stream);
        SshUint64.writeLongTo(offset, stream);
        SshString.writeValue(data, stream);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpWrite(this);
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(LABELS[0]);
        result.append(LABELS[1]);
        int i = 0;
        while (i < handle.length) {
            result.append(handle[i]);
            if (i < handle.length - 1) {
                result.append(' ');
            }
            i++;
        }
        result.append(LABELS[2]).append(offset);
        return result.toString();
    }
}
