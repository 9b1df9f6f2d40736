package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 10; 
	
	private final byte[] handle;
	private final SftpFileAttributes attrs;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		byte[] handle = SshString.readValue(in);
		SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);
		SftpPacket packet = new SshFxpFsetstat(handle, attrs);
		packet.setId(id);
		return packet;
	}

	public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
		super(TYPE);

		Assert.notNull(handle);
		Assert.notNull(attrs);
		
		this.handle = handle;
		this.attrs = attrs;
	}

	public byte[] getHandle() {
		return handle;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
		attrs.writeTo(out, encoding);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpFsetstat(this);
	}

	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append(labels[0]);
		text.append(labels[1]);
		for (int i = 0; i < handle.length; i++) {
			text.append(handle[i]);
			if (i < handle.length - 1) {
				text.append(' ');
			}
		}
		text.append(labels[2]).append(attrs);
		return text.toString();
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 75;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a rotating five-value key
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 91;
				break;
			case 1:
				chars[i] ^= 7;
				break;
			case 2:
				chars[i] ^= 60;
				break;
			case 3:
				chars[i] ^= 3;
				break;
			default:
				chars[i] ^= 75;
			}
		}
		return new String(chars).intern();
	}

	private static final String[] labels = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
