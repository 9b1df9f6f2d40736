package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Arguments;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRead extends SftpPacket implements Dispatchable {

    public static final int TYPE = 5;

    private final byte[] handle;
    private final long offset;
    private final int len;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[4];
        parts[0] = decode("");
        parts[1] = decode("");
        parts[2] = decode("");
        parts[3] = decode("");
        TO_STRING_PARTS = parts;
    }

    // Decodes the XOR-masked text used by toString()
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream is, String enc) throws IOException {
        long id = SshUint32.readLongFrom(is);
        byte[] handle = SshString.readValue(is);
        long offset = SshUint64.readLongFrom(is);
        int len = SshUint32.readIntFrom(is);
        return new SshFxpRead(id, handle, offset, len);
    }

    public SshFxpRead(long id, byte[] handle, long offset, int len) {
        this(handle, offset, len);
        setId(id);
    }

    public SshFxpRead(byte[] handle, long offset, int len) {
        super(TYPE);
        Arguments.checkNotNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.len = len;
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public int getLen() {
        return len;
    }

    public void writeTo(OutputStream os, String charEnc) throws IOException {
        super.writeTo(os, charEnc);
        SshString.writeValue(handle, os);
        SshUint64.writeLongTo(offset, os);
        SshUint32.writeIntTo(len, os);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Arguments.checkNotNull(dispatcher);
        return dispatcher.onSshFxpRead(this);
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(TO_STRING_PARTS[1]);
        buff.append(TO_STRING_PARTS[3]);
        for (int i = 0; i < handle.length; i++) {
            buff.append(handle[i]);
            if (i < handle.length - 1) {
                buff.append(' ');
            }
        }
        buff.append(TO_STRING_PARTS[2]).append(offset);
        buff.append(TO_STRING_PARTS[0]).append(len);
        return buff.toString();
    }
}
