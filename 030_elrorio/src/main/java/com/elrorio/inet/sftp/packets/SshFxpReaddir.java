package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Arguments;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReaddir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 12;

    private final byte[] handle;
    private static final String TO_STRING_PREFIX;

    static {
        TO_STRING_PREFIX = decode("");
    }

    // Decodes the XOR-masked text used by toString()
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream is, String enc) throws IOException {
        long id = SshUint32.readLongFrom(is);
        return new SshFxpReaddir(id, SshString.readValue(is));
    }

    private SshFxpReaddir(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpReaddir(byte[] handle) {
        super(TYPE);
        Arguments.checkNotNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream os, String charEnc) throws IOException {
        super.writeTo(os, charEnc);
        SshString.writeValue(handle, os);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Arguments.checkNotNull(dispatcher);
        return dispatcher.onSshFxpReaddir(this);
    }

    public String toString() {
        return TO_STRING_PREFIX + handle;
    }
}
