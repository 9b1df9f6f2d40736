package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRealpath extends SftpPacket implements Dispatchable {

	public static final int TYPE = 16;
	
	private final String path;
	
	public static SftpPacket readFrom(InputStream in, String clientEncoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		String path = SshString.readValue(in, clientEncoding);

        return new SshFxpRealpath(id, path);
	}
	
	private SshFxpRealpath(long id, String path) {
		this(path);
        setId(id);
	}
	
	public SshFxpRealpath(String path) {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
	}
	
	public String getPath() {
		return path;
	}

	@Override
	public void writeTo(OutputStream out, String clientEncoding) throws IOException {
        super.writeTo(out, clientEncoding);
        SshString.writeValue(path, clientEncoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
        return dispatcher.onSshFxpRealpath(this);
	}

	@Override
	public String toString() {
		return prefix + path;
	}

    private static final String prefix = decodeString(scrambleChars(""));

    private static char[] scrambleChars(String s){
        char[] chars=s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 38;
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
                    c ^= 121;
                    break;
                case 1:
                    c ^= 59;
                    break;
                case 2:
                    c ^= 101;
                    break;
                case 3:
                    c ^= 31;
                    break;
                case 4:
                    c ^= 38;
                    break;
        	}
        	carr[i] = c;
        }
        return new String(carr).intern();
    }
}
