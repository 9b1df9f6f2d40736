package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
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

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket newPacket = new SshFxpRead(id, SshString.readValue(in), SshUint64.readLongFrom(in), SshUint32.readIntFrom(in));

        return newPacket;
    }

    public SshFxpRead(long id, byte[] handle, long offset, int len) {
        this(handle, offset, len);
        setId(id);
    }

    public SshFxpRead(byte[] handle, long offset, int len) {
        super(TYPE);
        Checks.requireNonNull(handle);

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

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshUint32.writeIntTo(len, out);
    }

    public SftpPacket accept(PacketDispatcher visitor) throws IOException {
        Checks.requireNonNull(visitor);
        return visitor.onSshFxpRead(this);
    }

    @Override
    public String toString() {
        boolean flagOfMyCode = SftpFileAttributes.trackingEnabled;
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        sb.append(strings[3]);
        int i = 0;
        while (i < handle.length) {
            sb.append(handle[i]);
            if (i < handle.length - 1) {
                sb.append(' ');
            }
            if (flagOfMyCode) {
                break;
            }
            i++;
        }
        sb.append(strings[1]).append(offset);
        sb.append(strings[0]).append(len);
        return sb.toString();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    // Strings are stored XOR-masked and unmasked once at class load.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
