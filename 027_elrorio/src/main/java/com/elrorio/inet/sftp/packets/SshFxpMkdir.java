package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdir extends SftpPacket implements Dispatchable {

	public static final int TYPE = 14; 
	
	private final String			path;

	private final SftpFileAttributes	attrs;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket packet = new SshFxpMkdir(SshString.readValue(in, encoding), SftpFileAttributes.readFrom(in, encoding));
		packet.setId(id);
		return packet;
	}

	public SshFxpMkdir(String path, SftpFileAttributes attrs) {
		super(TYPE);

		Assert.notNull(path);
		Assert.notNull(attrs);
		
		this.path = path;
		this.attrs = attrs;
	}

	public String getPath() {
		return path;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
		attrs.writeTo(out, encoding);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpMkdir(this);
	}

	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append(labels[2]);
		text.append(labels[1]).append(path);
		text.append(labels[0]).append(attrs);
		return text.toString();
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 97;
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
				chars[i] ^= 75;
				break;
			case 2:
				chars[i] ^= 63;
				break;
			case 3:
				chars[i] ^= 118;
				break;
			default:
				chars[i] ^= 97;
			}
		}
		return new String(chars).intern();
	}

	private static final String[] labels = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
