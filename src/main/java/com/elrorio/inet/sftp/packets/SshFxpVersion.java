/*
 * Represents the SFTP version packet, type code 2, holding a protocol version number and a map
 * from extension names to raw byte data. readFrom reads the version and then name and data pairs.
 * writeTo writes the type byte, the version and each pair directly rather than calling
 * super.writeTo. As a result, neither direction carries a request id.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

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
    /**
     * Keyed by extension name, so a repeated name keeps only the last data read. As a HashMap it
     * writes and prints pairs in hash order, not in the order they arrived.
     */
    private final Map extensions = new HashMap();

    public static SftpPacket readFrom(InputStream in)
        throws IOException {
        int version = SshUint32.readIntFrom(in);
        Map extensions = new HashMap();
        // Pairs are read until available() returns zero, so any bytes left in the stream after
        // this packet would be parsed as further extensions.
        while (in.available() > 0) {
            extensions.put(SshString.readStringFrom(in),
                SshString.readByteArrayFrom(in));
        }
        return new SshFxpVersion(version, extensions);
    }

    public SshFxpVersion(int version, Map extensions) {
        super(TYPE);
        Assert.notNull(extensions);
        this.version = version;
        // The entries are copied into this packet's own map, so later changes to the caller's map
        // do not show up here.
        this.extensions.putAll(extensions);
    }

    public int getVersion() {
        return version;
    }

    public Map getExtensions() {
        return Collections.unmodifiableMap(extensions);
    }

    public void writeTo(OutputStream s)
        throws IOException {
        Assert.notNull(s);
        SshByte.writeIntTo(type, s);
        SshUint32.writeIntTo(version, s);
        for (Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            SshString.writeStringTo((String)entry.getKey(), s);
            SshString.writeByteArrayTo((byte[])entry.getValue(), s);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SSH_FXP_VERSION");
        sb.append(", version: ").append(version);
        for (Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            sb.append(", ").append(entry.getKey());
            sb.append(": ");
            byte[] data = (byte[])entry.getValue();
            for (int c = 0; c < data.length; c++) {
                sb.append(data[c]);
                if (c < data.length - 1) sb.append(' ');
            }
        }
        return sb.toString();
    }
}
