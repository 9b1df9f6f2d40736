package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket {
	public static final int TYPE = 102;

	private final byte[] handle;
	private static final String strings[] = {
		decodeString(decodeChars("")), decodeString(decodeChars(""))
	};

	public static SftpPacket readFrom(InputStream in, String s) throws IOException {
		long id = SshUint32.readLongFrom(in);
		byte[] handle = SshString.readValue(in);
		return new SshFxpHandle(id, handle);
	}
	
	private SshFxpHandle(long id, byte[] handle) {
		this(handle);
		setId(id);
	}
	
	public SshFxpHandle(byte[] handle) {
		super(TYPE);
		Checks.notNull(handle);
		this.handle = handle;
	}
	
	public byte[] getHandle() {
		return handle;
	}

	@Override
	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
	}

	@Override
	public String toString() {
		boolean flag = SftpFileAttributes.trackingEnabled;
		StringBuffer stringbuffer = new StringBuffer(strings[1]);
		stringbuffer.append(strings[0]);
		for(int i = 0; i < handle.length;)
		{
			stringbuffer.append(handle[i]);
			if(i < handle.length - 1)
				stringbuffer.append(' ');
			i++;
			if(flag)
				break;
		}

		return stringbuffer.toString();
	}

	private static char[] decodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= '\r';
		return ac;
	}

	// XOR-decodes the string constants with a five-character repeating key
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
				return '\r';

			case 0: // '\0'
				return '$';

			case 1: // '\001'
				return '}';

			case 2: // '\002'
				return '[';

			case 3: // '\003'
				return 'X';
		}
	}
}
