package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.Checks;
import com.elrorio.ByteFormat;
import com.elrorio.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {
	protected final byte[] fileName;
	protected final byte[] longName;
	protected final SftpFileAttributes attrs;
	private static final String strings[] = {
		decrypt(decodeKey("")), decrypt(decodeKey("")), decrypt(decodeKey(""))
	};

	public static SftpName readFrom(InputStream in, String encoding) throws IOException {
		Checks.notNull(in);

		byte[] fileName = SshString.readValue(in);
		byte[] longName = SshString.readValue(in);
		SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);
		return new SftpName(fileName, longName, attrs);
	}

	public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs) {
		Checks.notNull(fileName);
		this.fileName = fileName;
		Checks.notNull(longName);
		this.longName = longName;
		Checks.notNull(attrs);
		this.attrs = attrs;
	}

	public byte[] getFileName() {
		return fileName;
	}

	public String getFileName(String encoding) {
		return StringUtils.decode(fileName, encoding);
	}

	public byte[] getLongName() {
		return longName;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		Checks.notNull(out);
		
		SshString.writeValue(fileName, out);
		SshString.writeValue(longName, out);
		attrs.writeTo(out, encoding);
	}

	@Override
	public String toString() {
		return strings[1] + ByteFormat.format(fileName) + strings[2] + ByteFormat.format(longName) + strings[0] + attrs + '}';
	}

	private static char[] decodeKey(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 2;
		return ac;
	}

	// XOR-decodes the string constants with a five-character repeating key
	private static String decrypt(char ac[])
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
				return '\002';

			case 0: // '\0'
				return '\\';

			case 1: // '\001'
				return '1';

			case 2: // '\002'
				return ')';

			case 3: // '\003'
				return '\004';
		}
	}
}
