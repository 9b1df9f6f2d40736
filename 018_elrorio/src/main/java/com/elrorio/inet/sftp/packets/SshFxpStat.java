package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat
        extends SftpPacket
        implements Dispatchable {

    public static final int TYPE = 17;

    private final String path;

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpStat(SshString.readValue(in, charset));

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
    public void writeTo(OutputStream out, String charset)
            throws IOException {
        super.writeTo(out, charset);

        SshString.writeValue(path, charset, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
            throws IOException {
        Checks.notNull(dispatcher);
        return dispatcher.onSshFxpStat(this);
    }

    @Override
    public String toString() {
        return prefix + path;
    }


    private static final String prefix = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) ac[0] = (char) (ac[0] ^ '\067');
        return ac;
    }

    // Undoes the XOR masking of the string table.
    private static String decodeString(char[] ac) {
        char ac1[] = ac;
        int ac1_length = ac1.length;
        for (int i = 0; ac1_length > i; i = i + 1) {
            ac1[i] = (char) (ac1[i] ^ (char) ("I\f.6\067".charAt(i % 5)));
        }

        return (new String(ac)).intern();
    }
}
