package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {

	public static final int TYPE = 6;

	private final String serviceName;
	private static final String[] strings = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	public static SshMsgServiceAccept readFrom(InputStream in) {
		Assert.notNull(in);
		String serviceName;
		try {
			serviceName = new String(SshString.readValue(in), strings[1]);
			return new SshMsgServiceAccept(serviceName);
		} catch (IOException e) {
			return new SshMsgServiceAccept("");
		}
	}

	public static Message readFrom(SshReader reader) {
		Assert.notNull(reader);

		String serviceName;
		try {
			serviceName = reader.readString();
			return new SshMsgServiceAccept(serviceName);
		} catch (IOException e) {
			return new SshMsgServiceAccept("");
		}
	}

	public SshMsgServiceAccept(String serviceName) {
		super(TYPE);
		Assert.notNull(serviceName);
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshString.writeValue(serviceName.getBytes(strings[1]), out);
	}

	public void writeTo(SshWriter writer) throws IOException {
		super.writeTo(writer);

		writer.writeString(serviceName);
	}

	public String toString() {
		return strings[0] + serviceName;
	}

	private static char[] toXorChars(String string) {
		char[] c = string.toCharArray();
		if (c.length < 2) {
			c[0] ^= 23;
		}
		return c;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			chars[i] ^= (char) ((i % 5) == 0 ? 88 : ((i % 5) == 1 ? 71 : ((i % 5) == 2 ? 108
					: ((i % 5) == 3 ? 47 : 23))));
		}
		return new String(chars).intern();
	}
}
