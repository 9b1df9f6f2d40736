package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit extends SftpPacket implements Dispatchable {

	public static final int TYPE = 1; 
	
	private final int version;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		return new SshFxpInit(SshUint32.readIntFrom(in));
	}

	public SshFxpInit(int version) {
		super(TYPE);

		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		Assert.notNull(out);
		SshByte.writeIntTo(type, out);
		SshUint32.writeIntTo(version, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpInit(this);
	}

	public String toString() {
		return text + version;
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 84;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a rotating five-value key
	private static String decode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 92;
				break;
			case 1:
				chars[i] ^= 125;
				break;
			case 2:
				chars[i] ^= 25;
				break;
			case 3:
				chars[i] ^= 19;
				break;
			default:
				chars[i] ^= 84;
			}
		}
		return new String(chars).intern();
	}

	private static final String text = decode(toChars(""));
}
