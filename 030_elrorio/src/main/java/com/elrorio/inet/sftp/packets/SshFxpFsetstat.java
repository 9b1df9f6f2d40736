package com.elrorio.inet.sftp.packets;

import com.elrorio.fs.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

    private static final String[] strings;

    static {
        String[] decoded = new String[3];

        char[] chars0 = "".toCharArray();
        String string0 = new String(decode(chars0));
        decoded[0] = string0.intern();

        char[] chars1 = "".toCharArray();
        String string1 = new String(decode(chars1));
        decoded[1] = string1.intern();

        char[] chars2 = "".toCharArray();
        String string2 = new String(decode(chars2));
        decoded[2] = string2.intern();

        strings = decoded;
    }

    // XORs each character with a repeating five-value key, in place.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public static final int TYPE = 10;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);
        SftpPacket packet = new SshFxpFsetstat(handle, attrs);
        packet.setId(id);
        return packet;
    }

    private final byte[] handle;
    private final SftpFileAttributes attrs;

    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
        super(TYPE);
        Checks.checkNotNull(handle);
        Checks.checkNotNull(attrs);
        this.handle = handle;
        this.attrs = attrs;
    }

    public byte[] getHandle() {
        return handle;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
        attrs.writeTo(out, encoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.checkNotNull(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);

    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[0]);
        buffer.append(strings[1]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (SftpFileAttributes.shortCircuit) {
                return buffer.toString();
            }
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
        }
        buffer.append(strings[2]).append(attrs);
        return buffer.toString();
    }
}
