package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit extends SftpPacket implements Dispatchable {
	public static final int TYPE = 1;

	private final int version;
	private static final String prefix = decodeString(decodeChars(""));

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		int version = SshUint32.readIntFrom(in);
		return new SshFxpInit(version);
	}
	
	public SshFxpInit(int version) {
		super(TYPE);
		this.version = version;
	}
	
	public int getVersion() {
		return version;
	}
	
	@Override
	public void writeTo(OutputStream out, String encoding) throws IOException {
		Checks.notNull(out);
		SshByte.writeIntTo(type, out);
		SshUint32.writeIntTo(version, out);
	}
	
	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Checks.notNull(dispatcher);
		return dispatcher.onSshFxpInit(this);
	}

	@Override
	public String toString() {
		return prefix + version;
	}

	private static char[] decodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 1;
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
				return '\001';

			case 0: // '\0'
				return 'H';

			case 1: // '\001'
				return '-';

			case 2: // '\002'
				return 'K';

			case 3: // '\003'
				return 'C';
		}
	}
}
