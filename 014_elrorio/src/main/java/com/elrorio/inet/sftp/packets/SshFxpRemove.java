package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemove extends SftpPacket implements Dispatchable {

    public static final int TYPE = 13;

    private final String fileName;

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
                    key = 17;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream stream, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(stream);
        String fileName = SshString.readValue(stream, encoding);
        return new SshFxpRemove(id, fileName);
    }

    private SshFxpRemove(long id, String fileName) {
        this(fileName);
        setId(id);
    }

    public SshFxpRemove(String fileName) {
        super(TYPE);
        Checks.notNull((Object) fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        super.writeTo(stream, encoding);
        SshString.writeValue(fileName, encoding, stream);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpRemove(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(LABEL).append(fileName).toString();
    }
}
