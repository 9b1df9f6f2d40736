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

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		return new SshFxpData(id, SshString.readValue(in));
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

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(data, out);
	}

	public String toString() {
		return text;
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 67;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a rotating five-value key
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 101;
				break;
			case 1:
				chars[i] ^= 42;
				break;
			case 2:
				chars[i] ^= 92;
				break;
			case 3:
				chars[i] ^= 105;
				break;
			default:
				chars[i] ^= 67;
			}
		}
		return new String(chars).intern();
	}

	private static final String text = decode(toChars(""));
}
