package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 7; 
	
	private final String path;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket packet = new SshFxpLstat(SshString.readValue(in, encoding));
		packet.setId(id);
		return packet;
	}

	public SshFxpLstat(String path) {
		super(TYPE);

		Assert.notNull(path);
		
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpLstat(this);
	}

	public String toString() {
		return text + path;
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
				chars[i] ^= 127;
				break;
			case 1:
				chars[i] ^= 123;
				break;
			case 2:
				chars[i] ^= 44;
				break;
			case 3:
				chars[i] ^= 111;
				break;
			default:
				chars[i] ^= 119;
			}
		}
		return new String(chars).intern();
	}

	private static final String text = decode(toChars(""));
}
