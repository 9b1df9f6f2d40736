package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 17;

    private final String path;

    // text for toString, decoded at class load
    private static final String LABEL;

    static {
        LABEL = decode("");
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream stream, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(stream);
        SftpPacket packet = new SshFxpStat(SshString.readValue(stream, encoding));
        packet.setId(id);
        return packet;
    }

    public SshFxpStat(String path) {
        super(TYPE);
        Checks.notNull((Object) path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        super.writeTo(stream, encoding);
        SshString.writeValue(path, encoding, stream);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpStat(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(LABEL).append(path).toString();
    }
}
