package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite extends SftpPacket implements Dispatchable {

    public static final int TYPE = 6;
    private final byte[] handle;
    private final long offset;
    private final byte[] data;
    private static final String[] labels = {xorDecode(toChars("")), xorDecode(toChars("")),
            xorDecode(toChars(""))};

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpWrite(SshString.readValue(in), SshUint64.readLongFrom(in), SshString.readValue(in));
        packet.setId(id);
        return packet;
    }

    public SshFxpWrite(byte[] handle, long offset, byte[] data) {
        super(TYPE);
        Assert.notNull(handle);
        Assert.notNull(data);
        this.handle = handle;
        this.offset = offset;
        this.data = data;
    }

    public byte[] getHandle() {
        return handle;
    }
    
    public long getOffset() {
        return offset;
    }
    
    public byte[] getData() {
        return data;
    }
    
    @Override
    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshString.writeValue(data, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpWrite(this);
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[1]);
        buffer.append(labels[2]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
        }
        buffer.append(labels[0]).append(offset);
        return buffer.toString();
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x1b;
        }
        return c;
    }
    
    private static String xorDecode(char[] c){ 
    	for (int i = 0, len = c.length; i < len; i++) {
    		switch (i % 5) {
    			case 0: c[i] ^= 0x13; break;
    			case 1: c[i] ^= 0x4a; break;
    			case 2: c[i] ^= 0x68; break;
    			case 3: c[i] ^= 0x02; break;
    			default: c[i] ^= 0x1b; break;
    		}
    	}
    	return (new String(c)).intern(); 
    }
}
