package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReaddir extends SftpPacket implements Dispatchable {

    public static final int TYPE = 12;

    private final byte[] handle;

    public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        return new SshFxpReaddir(id, handle);
    }

    private SshFxpReaddir(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpReaddir(byte[] handle) {
        super(TYPE);
        Assert.notNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpReaddir(this);
    }

    @Override
    public String toString() {
        return prefix + handle;
    }

    private static final String prefix = decodeString(scrambleChars(""));

    private static char[] scrambleChars(String s) {
        char[] chars=s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 63;
        }
        return chars;
    }

    private static String decodeString(char[] chars){
        char[] carr = chars;
        int clen=carr.length;
        for(int i=0; i < clen; i++){
            char c = carr[i];
        	switch(i % 5){
                case 0:
                    c ^= 16;
                    break;
                case 1:
                    c ^= 106;
                    break;
                case 2:
                    c ^= 24;
                    break;
                case 3:
                    c ^= 113;
                    break;
                case 4:
                    c ^= 63;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
