package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRead extends SftpPacket implements Dispatchable {

    public static final int TYPE = 5;

    private final byte[] handle;
    private final long offset;
    private final int length;

    public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpRead(id, SshString.readValue(in), SshUint64.readLongFrom(in), SshUint32.readIntFrom(in));
    }

    public SshFxpRead(long id, byte[] handle, long offset, int length) {
        this(handle, offset, length);
        setId(id);
    }

    public SshFxpRead(byte[] handle, long offset, int length) {
        super(TYPE);
        Assert.notNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.length = length;
    }


    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public int getLen() {
        return length;
    }

    @Override
    public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        SshString.writeValue(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshUint32.writeIntTo(length, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRead(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]);
        sb.append(strings[0]);
        for (int i = 0; i < handle.length; i++) {
            sb.append(handle[i]);
            if (i < (handle.length - 1)) {
                sb.append(' ');
            }
        }
        sb.append(strings[3]).append(offset);
        sb.append(strings[2]).append(length);
        return sb.toString();
    }

    private static final String[] strings = new String[]{       
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars("")),
        decodeStrings(scrambleChars(""))
    };
	
    private static char[] scrambleChars(String s)
    {
        char[] chars=s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 111;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars)
    {
        char[] carr = chars;
        int clen=carr.length;
        for(int i=0; i < clen; i++){
            char c = carr[i];
        	switch(i % 5){
                case 0:
                    c ^= 58;
                    break;
                case 1:
                    c ^= 102;
                    break;
                case 2:
                    c ^= 106;
                    break;
                case 3:
                    c ^= 49;
                    break;
                case 4:
                    c ^= 111;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
