package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 8; 
	
	private final byte[] handle;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket packet = new SshFxpFstat(SshString.readValue(in));
		packet.setId(id);
		return packet;
	}

	public SshFxpFstat(byte[] handle) {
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

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpFstat(this);
	}

	public String toString() {
		StringBuffer text = new StringBuffer(labels[1]);
		text.append(labels[0]);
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
			chars[0] ^= 105;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a rotating five-value key
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 15;
				break;
			case 1:
				chars[i] ^= 116;
				break;
			case 2:
				chars[i] ^= 96;
				break;
			case 3:
				chars[i] ^= 61;
				break;
			default:
				chars[i] ^= 105;
			}
		}
		return new String(chars).intern();
	}

	private static final String[] labels = new String[] { decode(toChars("")), decode(toChars("")) };
}
