package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {

    public static final int TYPE = 101;
    protected final int code;
    private static final String[] labels = {xorDecode(toChars("")), xorDecode(toChars(""))};

    public static SftpPacket readFrom(InputStream in, String charset)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        int code = SshUint32.readIntFrom(in);
        return new SshFxpStatus(id, code);
    }

    private SshFxpStatus(long id, int code) {
        this(code);
        setId(id);
    }

    public SshFxpStatus(int code) {
        super(TYPE);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
    
    @Override
    public void writeTo(OutputStream ostr, String charset) 
        throws IOException {
        super.writeTo(ostr, charset);
        SshUint32.writeIntTo(code, ostr);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(labels[1]);
        sb.append(labels[0]).append(code);
        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x09;
        }
        return c;
    }
	
	private static String xorDecode(char[] c){ 
    	for (int i = 0, len = c.length; i < len; i++) {
    		switch (i % 5) {
    			case 0: c[i] ^= 0x66; break;
    			case 1: c[i] ^= 0x15; break;
    			case 2: c[i] ^= 0x5a; break;
    			case 3: c[i] ^= 0x4e; break;
    			default: c[i] ^= 0x09; break;
    		}
    	}
    	return (new String(c)).intern(); 
    }
}
