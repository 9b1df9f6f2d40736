package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {
	public static final int TYPE = 10;

	private final byte[] handle;
	private final SftpFileAttributes attrs;
	private static final String strings[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		byte[] handle = SshString.readValue(in);
		SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);
		SftpPacket pkt = new SshFxpFsetstat(handle, attrs);
		pkt.setId(id);
		return pkt;
	}
	
	public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
		super(TYPE);
		Checks.notNull(handle);
		Checks.notNull(attrs);
		this.handle = handle;
		this.attrs  = attrs;
	}
	
	public byte[] getHandle() {
		return handle;
	}
	
	public SftpFileAttributes getAttrs() {
		return attrs;
	}
	
	@Override
	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
		attrs.writeTo(out, encoding);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Checks.notNull(dispatcher);
		return dispatcher.onSshFxpFsetstat(this);
	}
	
	@Override
	public String toString() {
		boolean flag = SftpFileAttributes.trackingEnabled;
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(strings[1]);
		stringbuffer.append(strings[2]);
		for(int i = 0; i < handle.length;)
		{
			stringbuffer.append(handle[i]);
			if(i < handle.length - 1)
				stringbuffer.append(' ');
			i++;
			if(flag)
				break;
		}

		stringbuffer.append(strings[0]).append(attrs);
		return stringbuffer.toString();
	}

	private static char[] decodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 0x42;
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
				return 'B';

			case 0: // '\0'
				return '\022';

			case 1: // '\001'
				return 'Q';

			case 2: // '\002'
				return '8';

			case 3: // '\003'
				return 'U';
		}
	}
}
