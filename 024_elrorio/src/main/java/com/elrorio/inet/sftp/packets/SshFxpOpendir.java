package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpendir 
	extends SftpPacket 
	implements Dispatchable {

	private final String path;
	
	public static final int TYPE = 11;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id = SshUint32.readLongFrom(in);
		SshFxpOpendir packet = new SshFxpOpendir(_id, SshString.readValue(in, codePage));
		return packet;
	}
	
	private SshFxpOpendir(long id, String path) {
		this(path);
		setId(id);
	}
	
	public SshFxpOpendir(String path) {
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

        return dispatcher.onSshFxpOpendir(this);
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
                    encrypted[i] = (char) (encrypted[i] ^ 126);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 65);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 70);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 14);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 16);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= '\u0010';
        }
        return toCharArray;
    }

    private static final String prefix = decrypt(toXorChars(""));
}
