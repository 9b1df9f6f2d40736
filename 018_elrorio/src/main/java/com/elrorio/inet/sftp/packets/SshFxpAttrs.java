package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {
	public static final int TYPE = 105;

	private final SftpFileAttributes attributes;
	private static final String prefix = decodeString(decodeChars(""));

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpFileAttributes path = SftpFileAttributes.readFrom(in, encoding);
		SftpPacket pkt = new SshFxpAttrs(path);
		pkt.setId(id);
		return pkt;
	}
	
	public SshFxpAttrs(SftpFileAttributes attributes) {
		super(TYPE);
		Checks.notNull(attributes);
		this.attributes = attributes;
	}

	public SftpFileAttributes getAttrs() {
		return attributes;
	}
	
	@Override
	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		attributes.writeTo(out, encoding);
	}

	@Override
	public String toString() {
		return prefix + attributes;
	}

	private static char[] decodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 0x24;
		return ac;
	}

	// XOR-decodes the string constant with a five-character repeating key
	private static String decodeString(char ac[])
	{
		for(int i = 0; i < ac.length; i++)
			ac[i] ^= key(i);

		return (new String(ac)).intern();
	}

	private static char key(int i)
	{
		switch(i % 5)
		{
			default:
				return '$';

			case 0: // '\0'
				return '\021';

			case 1: // '\001'
				return 'u';

			case 2: // '\002'
				return 'A';

			case 3: // '\003'
				return 'D';
		}
	}
}
