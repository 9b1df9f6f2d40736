package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Arguments;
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
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[3];
        parts[0] = decode("");
        parts[1] = decode("");
        parts[2] = decode("");
        TO_STRING_PARTS = parts;
    }

    // Decodes the XOR-masked text used by toString()
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream is, String enc) throws IOException {
        long id = SshUint32.readLongFrom(is);
        SftpFileAttributes attrs;
        String path = SshString.readValue(is, enc);
        attrs = SftpFileAttributes.readFrom(is, enc);
        SshFxpSetstat packet = new SshFxpSetstat(path, attrs);
        packet.setId(id);
        return packet;
    }

    public SshFxpSetstat(String path, SftpFileAttributes attrs) {
        super(TYPE);
        Arguments.checkNotNull((Object) path);
        Arguments.checkNotNull(attrs);
        this.path = path;
        this.attrs = attrs;
    }

    public String getPath() {
        return path;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream os, String charEnc) throws IOException {
        super.writeTo(os, charEnc);
        SshString.writeValue(path, charEnc, os);
        attrs.writeTo(os, charEnc);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Arguments.checkNotNull(dispatcher);
        return dispatcher.onSshFxpSetstat(this);
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(TO_STRING_PARTS[0]);
        buff.append(TO_STRING_PARTS[2]).append(path);
        buff.append(TO_STRING_PARTS[1]).append(attrs);
        return buff.toString();
    }
}
