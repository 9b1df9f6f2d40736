package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Arguments;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 17;

    private final String path;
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
                    key = 31;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream is, String enc) throws IOException {
        long id = SshUint32.readLongFrom(is);
        SshFxpStat packet = new SshFxpStat(SshString.readValue(is, enc));
        packet.setId(id);
        return packet;
    }

    public SshFxpStat(String path) {
        super(TYPE);
        Arguments.checkNotNull((Object) path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void writeTo(OutputStream os, String charEnc) throws IOException {
        super.writeTo(os, charEnc);
        SshString.writeValue(path, charEnc, os);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Arguments.checkNotNull(dispatcher);
        return dispatcher.onSshFxpStat(this);
    }

    public String toString() {
        return TO_STRING_PREFIX + path;
    }
}
