package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {
	public static final int TYPE = 7;

	private final String path;
	private static final String prefix = decodeString(decodeChars(""));

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		String path = SshString.readValue(in, encoding);
		SftpPacket pkt = new SshFxpLstat(path);
		pkt.setId(id);
		return pkt;
	}
	
	public SshFxpLstat(String path) {
		super(TYPE);
		Checks.notNull((Object) path);
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
	
	@Override
	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Checks.notNull(dispatcher);
		return dispatcher.onSshFxpLstat(this);
	}
	
	@Override
	public String toString() {
		return prefix + path;
	}

	private static char[] decodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 0x36;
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
				return '6';

			case 0: // '\0'
				return 'D';

			case 1: // '\001'
				return 'H';

			case 2: // '\002'
				return '\006';

			case 3: // '\003'
				return '5';
		}
	}
}
