package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Initializes the SFTP subsystem, carrying the protocol version.
 */
public class SshFxpInit extends SftpPacket implements Dispatchable {

    public static final int TYPE = 1;

    private final int version;

    private static final int[] MASK = {5, 17, 99, 36, 68};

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
        return new SshFxpInit(SshUint32.readIntFrom(in));
    }

    public SshFxpInit(int version) {
        super(TYPE);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void writeTo(OutputStream out, String enc) throws IOException {
        m.a(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        m.a(dispatcher);
        return dispatcher.onSshFxpInit(this);
    }

    public String toString() {
        return LABEL + version;
    }
}
