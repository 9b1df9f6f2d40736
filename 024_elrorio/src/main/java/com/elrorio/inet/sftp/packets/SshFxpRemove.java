package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemove extends SftpPacket implements Dispatchable {

	private final String fileName;
	
	public static final int TYPE = 13;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id =  SshUint32.readLongFrom(in);
		SshFxpRemove packet = new SshFxpRemove(_id, SshString.readValue(in, codePage));
		return packet;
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

	public void writeTo(OutputStream out, String codePage) throws IOException {
		super.writeTo(out, codePage);
		
		SshString.writeValue(fileName, codePage, out);
	}

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpRemove(this);
    }

	public String toString() {
		return prefix + fileName;
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 114);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 124);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 88);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 83);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 55);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= '7';
        }
        return toCharArray;
    }

    private static final String prefix = decrypt(toXorChars(""));
}
