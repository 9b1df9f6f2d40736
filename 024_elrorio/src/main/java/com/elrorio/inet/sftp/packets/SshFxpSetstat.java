package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 9;
    private final String path;
    private final SftpFileAttributes attrs;
    private static final String[] labels = {xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars(""))};

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpSetstat(SshString.readValue(in, charset), SftpFileAttributes.readFrom(in, charset));
        packet.setId(id);
        return packet;
    }

    public SshFxpSetstat(String path, SftpFileAttributes attrs) {
        super(TYPE);
        Assert.notNull(path);
        Assert.notNull(attrs);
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
    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(path, charset, out);
        attrs.writeTo(out, charset);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpSetstat(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[1]);
        buffer.append(labels[2]).append(path);
        buffer.append(labels[0]).append(attrs);
        return buffer.toString();
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x7f;
        }
        return c;
    }

    private static String xorDecode(char[] c){ 
    	for (int i = 0, len = c.length; i < len; i++) {
    		switch (i % 5) {
    			case 0: c[i] ^= 0x7e; break;
    			case 1: c[i] ^= 0x21; break;
    			case 2: c[i] ^= 0x06; break;
    			case 3: c[i] ^= 0x2e; break;
    			default: c[i] ^= 0x7f; break;
    		}
    	}
    	return (new String(c)).intern(); 
    }
}
