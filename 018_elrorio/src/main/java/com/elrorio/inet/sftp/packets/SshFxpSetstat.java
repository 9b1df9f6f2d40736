package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat
        extends SftpPacket
        implements Dispatchable {

    public static final int TYPE = 9;

    private final String path;
    private final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpSetstat(SshString.readValue(in, charset), SftpFileAttributes.readFrom(in, charset));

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
    public void writeTo(OutputStream out, String charset)
            throws IOException {
        super.writeTo(out, charset);

        SshString.writeValue(path, charset, out);
        attrs.writeTo(out, charset);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpSetstat(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(labels[1]);
        sb.append(labels[2]).append(path);
        sb.append(labels[0]).append(attrs);

        return sb.toString();
    }


    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) ac[0] = (char) (ac[0] ^ '\001');
        return ac;
    }

    // Undoes the XOR masking of the string table.
    private static String decodeString(char[] ac) {
        char ac1[] = ac;
        int ac1_length = ac1.length;
        for (int i = 0; ac1_length > i; i = i + 1) {
            ac1[i] = (char) (ac1[i] ^ (char) ("Av\006\t\001".charAt(i % 5)));
        }

        return (new String(ac)).intern();
    }
}
