package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemove extends SftpPacket implements Dispatchable {

    public static final int TYPE = 13;

    private final String fileName;

    public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpRemove(id, SshString.readValue(in, clientEncoding));
    }

    private SshFxpRemove(long id, String fileName) {
        this(fileName);
        setId(id);
    }

    public SshFxpRemove(String fileName) {
        super(TYPE);
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        SshString.writeValue(fileName, clientEncoding, out);
    }

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRemove(this);
    }

    @Override
    public String toString() {
        return prefix + fileName;
    }

    private static final String prefix = decodeString(scrambleChars(""));

    private static char[] scrambleChars(String s) {
        char[] chars=s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 95;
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
                    c ^= 75;
                    break;
                case 1:
                    c ^= 3;
                    break;
                case 2:
                    c ^= 19;
                    break;
                case 3:
                    c ^= 101;
                    break;
                case 4:
                    c ^= 95;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
