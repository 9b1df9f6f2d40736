package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpen extends SftpPacket implements Dispatchable {

	protected final String fileName;
	protected final JFileOpenFlags flags;
	protected final JAcl.Mask accessType;
	protected final SftpFileAttributes attrs;
	
	public static final int TYPE = 3;
	
	public static SftpPacket readFrom(InputStream in, String codePage) throws IOException 
	{
		long _id = SshUint32.readLongFrom(in);
		String fileName = SshString.readValue(in, codePage);
		SftpFileOpenFlags flags = SftpFileOpenFlags.readFrom(in, codePage);
		SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, codePage);
		
		SshFxpOpen packet = new SshFxpOpen(
			fileName, 
			flags.asOpenFlags(),
			flags.asAccessType(),
			attrs);
		packet.setId(_id);
		
		return packet;
	}
	
	public SshFxpOpen(
		String fileName,
		JFileOpenFlags flags,
		JAcl.Mask accessType,
		SftpFileAttributes attrs) {
		super(TYPE);
		
		Assert.notNull(fileName);
		Assert.notNull(flags);
		Assert.notNull(accessType);
		Assert.notNull(attrs);
		
		this.fileName = fileName;
		this.flags = flags;
		this.accessType = accessType;
		this.attrs = attrs;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public JFileOpenFlags getFlags() {
		return flags;
	}
	
	public JAcl.Mask getAccessType() {
		return accessType;
	}
	
	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String codePage) throws IOException {
		super.writeTo(out, codePage);
		
		SshString.writeValue(fileName, codePage, out);
		SftpFileOpenFlags.writeFlagsTo(flags, accessType, out);
		attrs.writeTo(out, codePage);
	}

    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);

        return dispatcher.onSshFxpOpen(this);
    }
	
	public String toString() {
		StringBuffer res = new StringBuffer();
		
		res.append(strings[4]);
		
		res.append(strings[1])
		    .append(fileName);

		res.append(strings[0])
		    .append(flags);

		res.append(strings[2])
		    .append(accessType);

		res.append(strings[3])
		    .append(attrs);
		
		return res.toString();
	}

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] encrypted) {
        int encryptedLength = encrypted.length;
        for (int i = 0, enclen = encryptedLength; enclen > i; i++) {
            switch (i % 5) {

                case 0:
                    encrypted[i] = (char) (encrypted[i] ^ 36);
                    break;

                case 1:
                    encrypted[i] = (char) (encrypted[i] ^ 99);
                    break;

                case 2:
                    encrypted[i] = (char) (encrypted[i] ^ 100);
                    break;

                case 3:
                    encrypted[i] = (char) (encrypted[i] ^ 31);
                    break;

                default:
                    encrypted[i] = (char) (encrypted[i] ^ 71);
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            final int n = 0;
            toCharArray[n] ^= 'G';
        }
        return toCharArray;
    }

    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };
}
