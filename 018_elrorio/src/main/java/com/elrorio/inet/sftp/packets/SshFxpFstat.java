package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {
	public static final int TYPE = 8;

	private final byte[] handle;
	private static final String strings[] = {
		decodeString(decodeChars("")), decodeString(decodeChars(""))
	};

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		byte[] handle = SshString.readValue(in);
		SftpPacket pkt = new SshFxpFstat(handle);
		pkt.setId(id);
		return pkt;
	}
	
	public SshFxpFstat(byte[] handle) {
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

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Checks.notNull(dispatcher);
		return dispatcher.onSshFxpFstat(this);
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
			ac[0] ^= 0x3b;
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
				return ';';

			case 0: // '\0'
				return 'N';

			case 1: // '\001'
				return '\032';

			case 2: // '\002'
				return 'H';

			case 3: // '\003'
				return '\037';
		}
	}
}
