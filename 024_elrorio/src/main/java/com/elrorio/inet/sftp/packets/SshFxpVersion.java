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
    private final Map extensions = new HashMap();
    private static final String[] labels = {xorDecode(toChars("")), xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars(""))};

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        int version = SshUint32.readIntFrom(in);
        Map extensions = new HashMap();
        while (in.available() > 0) {
            String k = SshString.readValue(in, charset);
            byte[] v = SshString.readValue(in);
            extensions.put(k, v);
        }
        return new SshFxpVersion(version, extensions);
    }

    public SshFxpVersion(int version, Map extensions) {
        super(TYPE);
        Assert.notNull(extensions);
        this.version = version;
        this.extensions.putAll(extensions);
    }

    public int getVersion() {
        return version;
    }

    public Map getExtensions() {
        return Collections.unmodifiableMap(extensions);
    }

    /**
     * Writes the type byte directly instead of delegating to the superclass.
     */

    @Override
    public void writeTo(OutputStream ostr, String charset) throws IOException {
        Assert.notNull(ostr);
        SshByte.writeIntTo(type, ostr);
        SshUint32.writeIntTo(version, ostr);
        Iterator iter = extensions.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            SshString.writeValue((String)entry.getKey(), charset, ostr);
            SshString.writeValue((byte[])entry.getValue(), ostr);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[3]);
        buffer.append(labels[2]).append(version);
        Iterator iter = extensions.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            buffer.append(labels[1]).append(entry.getKey());
            buffer.append(labels[0]);
            byte[] bytes = (byte[])entry.getValue();
            for (int i = 0; i < bytes.length; i++) {
                buffer.append(bytes[i]);
                if (i < bytes.length - 1) {
                    buffer.append(' ');
                }
            }
        }
        return buffer.toString();
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x74;
        }
        return c;
    }

    private static String xorDecode(char[] c){ 
    	for (int i = 0, len = c.length; i < len; i++) {
    		switch (i % 5) {
    			case 0: c[i] ^= 0x63; break;
    			case 1: c[i] ^= 0x76; break;
    			case 2: c[i] ^= 0x43; break;
    			case 3: c[i] ^= 0x54; break;
    			default: c[i] ^= 0x74; break;
    		}
    	}
    	return (new String(c)).intern(); 
    }
}
