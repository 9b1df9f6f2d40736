package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {
	public static final int TYPE = 103;

	private final byte[] data;
	private static final String strings[] = {
		decodeString(decodeChars(""))
	};

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		byte[] data = SshString.readValue(in);
		return new SshFxpData(id, data);
	}

	private SshFxpData(long id, byte[] data) {
		this(data);
		setId(id);
	}
	
	public SshFxpData(byte[] data) {
		this(data, 0, data.length);
	}
	
	public SshFxpData(byte[] data, int offset, int length) {
		super(TYPE);
		this.data = new byte[length];
		System.arraycopy(data, offset, this.data, 0, this.data.length);
	}
	
	public byte[] getData() {
		return data;
	}

	@Override
	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(data, out);
	}

	@Override
	public String toString() {
		return strings[0];
	}

	private static char[] decodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= '%';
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
				return '%';

			case 0: // '\0'
				return 'r';

			case 1: // '\001'
				return '\020';

			case 2: // '\002'
				return 'a';

			case 3: // '\003'
				return '5';
		}
	}
}
