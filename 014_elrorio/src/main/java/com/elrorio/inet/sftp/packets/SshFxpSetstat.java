package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 9;

    private final String path;
    private final SftpFileAttributes attrs;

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
                    key = 38;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream stream, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(stream);
        SftpPacket packet = new SshFxpSetstat(
          SshString.readValue(stream, encoding),
          SftpFileAttributes.readFrom(stream, encoding)
        );
        packet.setId(id);
        return packet;
    }

    public SshFxpSetstat(String path, SftpFileAttributes attrs) {
        super(TYPE);
        Checks.notNull((Object) path);
        Checks.notNull(attrs);
        this.path = path;
        this.attrs = attrs;
    }

    public String getPath() {
        return path;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        super.writeTo(stream, encoding);
        SshString.writeValue(path, encoding, stream);
        attrs.writeTo(stream, encoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpSetstat(this);
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(LABELS[1]).append(LABELS[2]).append(path);
        result.append(LABELS[0]).append(attrs);
        return result.toString();
    }
}
