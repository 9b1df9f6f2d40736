/*
 * Models the transport ignore message, type 2, whose only body is an opaque byte string. The
 * stream reader never throws: any failure while reading gives an empty payload, while the
 * SshReader path passes its IOException on. Both writers emit the payload as one SSH string after
 * the superclass part.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore extends Message implements TransportDispatchable {
	public static final int TYPE = 2;

	public static SshMsgIgnore readFrom(InputStream in) {
		try {
			// This includes a null or truncated stream, since every exception is caught below.
			byte[] data = SshString.readByteArrayFrom(in);

			return new SshMsgIgnore(data);
		} catch (Exception e) {
			/* no data */
		}
		return new SshMsgIgnore(new byte[0]);
	}

	public static Message readFrom(SshReader reader) throws IOException {
		Assert.notNull(reader);
		byte[] data = reader.readStringAsByteArray();

		return new SshMsgIgnore(data);
	}

	/**
	 * The array is stored and returned without copying, so changes the caller makes to it show up
	 * in later writes.
	 */
	private final byte[] data;

	public SshMsgIgnore(byte[] data) {
		super(TYPE);
		Assert.notNull(data);
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshString.writeByteArrayTo(data, out);
	}

	public void writeTo(SshWriter writer) throws IOException {
		super.writeTo(writer);
		writer.writeString(data);
	}

	@Override
	public boolean accept(TransportMessageDispatcher dispatcher) {
		return dispatcher.onSshMsgIgnore(this);
	}

	@Override
	public String toString() {
		// The payload is left out, so logging this message never prints its bytes.
		return "SSH_MSG_IGNORE";
	}
}
