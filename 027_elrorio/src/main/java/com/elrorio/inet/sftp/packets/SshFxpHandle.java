package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket {

	public static final int TYPE = 102; 
	
	private final byte[] handle;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		return new SshFxpHandle(id, SshString.readValue(in));
	}

	private SshFxpHandle(long id, byte[] handle) {
		this(handle);
		setId(id);
	}

	public SshFxpHandle(byte[] handle) {
		super(TYPE);

		Assert.notNull(handle);
		
		this.handle = handle;
	}

	public byte[] getHandle() {
		return handle;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
	}

	public String toString() {
		StringBuffer text = new StringBuffer(labels[0]);
		text.append(labels[1]);
		for (int i = 0; i < handle.length; i++) {
			text.append(handle[i]);
			if (i < handle.length - 1) {
				text.append(' ');
			}
		}
		return text.toString();
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 119;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a rotating five-value key
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 69;
				break;
			case 1:
				chars[i] ^= 34;
				break;
			case 2:
				chars[i] ^= 35;
				break;
			case 3:
				chars[i] ^= 98;
				break;
			default:
				chars[i] ^= 119;
			}
		}
		return new String(chars).intern();
	}

	private static final String[] labels = new String[] { decode(toChars("")), decode(toChars("")) };
}
