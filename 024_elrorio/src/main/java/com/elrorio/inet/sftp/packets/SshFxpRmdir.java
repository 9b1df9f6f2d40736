package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 15;
    private final String path;
    private static final String label = xorDecode(toChars(""));

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, charset);
        return new SshFxpRmdir(id, path);
    }

    private SshFxpRmdir(long id, String path) {
        this(path);
        setId(id);
    }

    public SshFxpRmdir(String path) {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream ostr, String charset) 
        throws IOException {
        super.writeTo(ostr, charset);
        SshString.writeValue(path, charset, ostr);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRmdir(this);
    }

    @Override
    public String toString() {
        return label + path;
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x48;
        }
        return c;
    }
	
	private static String xorDecode(char[] c){ 
    	for (int i = 0, len = c.length; i < len; i++) {
    		switch (i % 5) {
    			case 0: c[i] ^= 0x08; break;
    			case 1: c[i] ^= 0x14; break;
    			case 2: c[i] ^= 0x1c; break;
    			case 3: c[i] ^= 0x22; break;
    			default: c[i] ^= 0x48; break;
    		}
    	}
    	return (new String(c)).intern(); 
    }
}
