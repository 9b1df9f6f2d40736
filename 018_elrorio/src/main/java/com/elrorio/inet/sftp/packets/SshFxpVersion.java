package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SshFxpVersion
        extends SftpPacket {

    public static final int TYPE = 2;

    private final int version;
    private final Map extensions = new HashMap();

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        int version = (SftpFileAttributes.trackingEnabled) ? 1 : 0;
        int v = SshUint32.readIntFrom(in);
        Map map = new HashMap();
        String extension = "";

        while (0 < in.available()) {
            extension = SshString.readValue(in, charset);

            map.put(extension, SshString.readValue(in));
            if (version != 0) {
                break;
            }
        }

        return new SshFxpVersion(v, map);
    }

    public SshFxpVersion(int version, Map map) {
        super(TYPE);
        Checks.notNull(map);

        this.version = version;
        extensions.putAll(map);
    }

    public int getVersion() {
        return version;
    }

    public Map getExtensions() {
        return Collections.unmodifiableMap(extensions);
    }

    @Override
    public void writeTo(OutputStream out, String charset)
            throws IOException {
        int version = (SftpFileAttributes.trackingEnabled) ? 1 : 0;

        Checks.notNull(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(this.version, out);

        for (Map.Entry entry : (Set<Map.Entry>) extensions.entrySet()) {
            SshString.writeValue((String) entry.getKey(), charset, out);

            SshString.writeValue((byte[]) (byte[]) entry.getValue(), out);
            if (version != 0) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        int version = (SftpFileAttributes.trackingEnabled) ? 1 : 0;

        StringBuffer sb = new StringBuffer();

        sb.append(labels[1]);
        sb.append(labels[3]).append(this.version);

        for (Map.Entry entry : (Set<Map.Entry>) extensions.entrySet()) {
            sb.append(labels[0]).append(entry.getKey());
            sb.append(labels[2]);
            byte value[] = (byte[]) (byte[]) entry.getValue();

            for (int i = 0; i < value.length; i = i + 1) {
                sb.append(value[i]);
                if (i < (value.length - 1)) {
                    sb.append(' ');
                }
                if (version != 0) {
                    break;
                }
            }

            if (version != 0) {
                break;
            }
        }

        return sb.toString();
    }


    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) ac[0] = (char) (ac[0] ^ '\''); 
        return ac;
    }

    // Undoes the XOR masking of the string table.
    private static String decodeString(char[] ac) {
        char ac1[] = ac;
        int ac1_length = ac1.length;
        for (int i = 0; ac1_length > i; i = i + 1) {
            ac1[i] = (char) (ac1[i] ^ (char) ("``a\001\'".charAt(i % 5)));
        }

        return (new String(ac)).intern();
    }
}
