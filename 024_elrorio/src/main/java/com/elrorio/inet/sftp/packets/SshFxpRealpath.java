package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRealpath 
	extends SftpPacket 
	implements Dispatchable {

	private final String path;
	
	public static final int TYPE = 16;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id = SshUint32.readLongFrom(in);
		SshFxpRealpath packet = new SshFxpRealpath(_id, SshString.readValue(in, codePage));
		return packet;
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

	public void writeTo(OutputStream out, String codePage) throws IOException {
		super.writeTo(out, codePage);
		
		SshString.writeValue(path, codePage, out);
	}

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpRealpath(this);
    }

	public String toString() {
		return prefix + path;
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 125);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 32);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 38);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 69);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 76);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= 'L';
        }
        return toCharArray;
    }

    private static final String prefix = decrypt(toXorChars(""));
}
