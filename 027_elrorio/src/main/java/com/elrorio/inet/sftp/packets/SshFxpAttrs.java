package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {

	public static final int TYPE = 105; 
	
	private final SftpFileAttributes attrs;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket packet = new SshFxpAttrs(SftpFileAttributes.readFrom(in, encoding));
		packet.setId(id);
		return packet;
	}

	public SshFxpAttrs(SftpFileAttributes attrs) {
		super(TYPE);

		Assert.notNull(attrs);
		
		this.attrs = attrs;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		attrs.writeTo(out, encoding);
	}

	public String toString() {
		return text + attrs;
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 57;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a rotating five-value key
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 89;
				break;
			case 1:
				chars[i] ^= 22;
				break;
			case 2:
				chars[i] ^= 50;
				break;
			case 3:
				chars[i] ^= 98;
				break;
			default:
				chars[i] ^= 57;
			}
		}
		return new String(chars).intern();
	}

	private static final String text = decode(toChars(""));
}
