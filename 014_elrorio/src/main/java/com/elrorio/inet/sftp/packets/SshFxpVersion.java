package com.elrorio.inet.sftp.packets;

import com.elrorio.util.Checks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SshFxpVersion extends SftpPacket {

    public static final int TYPE = 2;

    private final int version;
    private final Map extensions = new HashMap(); // {String, byte[]}

    // text fragments for toString, decoded at class load
    private static final String[] LABELS;

    static {
        String[] labels = new String[4];
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        LABELS = labels;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpPacket readFrom(InputStream stream, String encoding) throws IOException {
        int version = SshUint32.readIntFrom(stream);
        Map extensions = new HashMap();
        while (stream.available() > 0) {
            extensions.put(SshString.readValue(stream, encoding), SshString.readValue(stream));
        }
        return new SshFxpVersion(version, extensions);
    }

    public SshFxpVersion(int version, Map extensions) {
        super(TYPE);
        Checks.notNull(extensions);
        this.version = version;
        this.extensions.putAll(extensions);
    }

    public int getVersion() {
        return version;
    }

    public Map getExtensions() {
        return Collections.unmodifiableMap(extensions);
    }

    @Override
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        Checks.notNull(stream);
        SshByte.writeIntTo(type, stream);
        SshUint32.writeIntTo(version, stream);
        final Iterator iterator = extensions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            SshString.writeValue((String) entry.getKey(), encoding, stream);
            SshString.writeValue((byte[]) entry.getValue(), stream);
        }
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(LABELS[2]).append(LABELS[1]).append(version);
        Iterator it = extensions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            result.append(LABELS[0]).append(entry.getKey());
            result.append(LABELS[3]);
            final byte[] value = (byte[]) entry.getValue();
            int j = 0;
            int length = value.length;
            while (j < length) {
                result.append(value[j]);
                if (j < value.length - 1) {
                    result.append(' ');
                }
                j++;
            }
        }
        return result.toString();
    }
}
