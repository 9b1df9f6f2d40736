package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReaddir 
	extends SftpPacket 
	implements Dispatchable {

	private final byte[] handle;

	public static final int TYPE = 12;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id =  SshUint32.readLongFrom(in);
		SshFxpReaddir packet = new SshFxpReaddir(_id, SshString.readValue(in));
		return packet;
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

	public void writeTo(OutputStream out, String codePage) throws IOException {
		super.writeTo(out, codePage);
		
		SshString.writeValue(handle, out);
	}

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpReaddir(this);
    }

	public String toString() {
		return prefix + handle;
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 50);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 16);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 91);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 1);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 92);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= '\\';
        }
        return toCharArray;
    }

    private static final String prefix = decrypt(toXorChars(""));
}
