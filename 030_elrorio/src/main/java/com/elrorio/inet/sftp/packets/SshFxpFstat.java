package com.elrorio.inet.sftp.packets;

import com.elrorio.fs.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {

    private static final String[] strings;

    static {
        String[] decoded = new String[2];

        char[] chars0 = "".toCharArray();
        String string0 = new String(decode(chars0));
        decoded[0] = string0.intern();

        char[] chars1 = "".toCharArray();
        String string1 = new String(decode(chars1));
        decoded[1] = string1.intern();

        strings = decoded;
    }

    // XORs each character with a repeating five-value key, in place.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public static final int TYPE = 8;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpFstat(SshString.readValue(in));
        packet.setId(id);
        return packet;
    }

    private final byte[] handle;

    public SshFxpFstat(byte[] handle) {
        super(TYPE);
        Checks.checkNotNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.checkNotNull(dispatcher);
        return dispatcher.onSshFxpFstat(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(strings[1]);
        buffer.append(strings[0]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (SftpFileAttributes.shortCircuit) {
                break;
            }
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
        }
        return buffer.toString();
    }
}
