package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdir extends SftpPacket implements Dispatchable {

	private final String path;
	private final SftpFileAttributes attrs;
	
	public static final int TYPE = 14;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id = SshUint32.readLongFrom(in);
		SshFxpMkdir packet = new SshFxpMkdir(
			SshString.readValue(in, codePage),
			SftpFileAttributes.readFrom(in, codePage));
		
		packet.setId(_id);
		return packet;
	}
	
	public SshFxpMkdir(String path, SftpFileAttributes attrs) {
		super(TYPE);
		
		Assert.notNull(path);
		Assert.notNull(attrs);
		
		this.path = path;
		this.attrs = attrs;
	}
	
	public String getPath() {
		return path;
	}
	
	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String codePage) throws IOException {
		super.writeTo(out, codePage);
		
		SshString.writeValue(path, codePage, out);
		attrs.writeTo(out, codePage);
	}

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpMkdir(this);
    }
	
	public String toString() {
		StringBuffer res = new StringBuffer();
		
		res.append(strings[1]);
		
		res.append(strings[0])
		    .append(path);

		res.append(strings[2])
		    .append(attrs);
		
		return res.toString();
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 95);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 125);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 50);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 102);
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

    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };
}
