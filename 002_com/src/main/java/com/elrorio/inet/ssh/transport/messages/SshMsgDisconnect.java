/*
 * Models the transport disconnect message, type 1, which carries an unsigned 32-bit reason code, a
 * UTF-8 description and an ASCII language tag. The static readers parse only the body, either from
 * a raw stream with explicit charsets or through an SshReader, and the two writeTo overloads
 * mirror them after writing the superclass part. The code is kept in a long so that values above
 * Integer.MAX_VALUE stay positive. accept routes the message to the dispatcher's disconnect
 * callback.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgDisconnect extends Message implements TransportDispatchable {
	public static final int TYPE = 1;

	public static SshMsgDisconnect readFrom(InputStream in) throws IOException {
		Assert.notNull(in);

		// Masking widens the signed int as unsigned; for example, a read value of -1 (all bits
		// set) becomes 4294967295 rather than staying negative.
		long reasonCode = SshUint32.readIntFrom(in) & 0xFFFFFFFFL;
		String description = new String(SshString.readByteArrayFrom(in), "UTF-8");
		String languageTag = new String(SshString.readByteArrayFrom(in), "US-ASCII");

		return new SshMsgDisconnect(reasonCode, description, languageTag);
	}

	public static Message readFrom(SshReader reader) throws IOException {
		Assert.notNull(reader);

		// Unlike the stream path, no mask is applied here, so readUint32 is relied on to return
		// the unsigned value directly as a long.
		long reasonCode = reader.readUint32();
		String description = reader.readString();
		String languageTag = reader.readString();

		return new SshMsgDisconnect(reasonCode, description, languageTag);
	}

	private final long reasonCode;
	private final String description;
	private final String languageTag;

	/**
	 * Nulls are rejected for the strings, but reasonCode is not range-checked, so it is stored
	 * exactly as given.
	 */
	public SshMsgDisconnect(long reasonCode, String description, String languageTag) {
		super(TYPE);
		Assert.notNull(description);
		Assert.notNull(languageTag);
		this.reasonCode = reasonCode;
		this.description = description;
		this.languageTag = languageTag;
	}

	public long getReasonCode() {
		return reasonCode;
	}

	public String getDescription() {
		return description;
	}

	public String getLanguageTag() {
		return languageTag;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		// The long is written as a 32-bit field, which is the inverse of the mask applied in
		// readFrom(InputStream).
		SshUint32.writeLongTo(reasonCode, out);
		SshString.writeByteArrayTo(description.getBytes("UTF-8"), out);
		SshString.writeByteArrayTo(languageTag.getBytes("US-ASCII"), out);
	}

	@Override
	public void writeTo(SshWriter writer) throws IOException {
		super.writeTo(writer);
		writer.writeUint32(reasonCode);
		writer.writeString(description);
		writer.writeString(languageTag);
	}

	@Override
	public boolean accept(TransportMessageDispatcher dispatcher) {
		return dispatcher.onSshMsgDisconnect(this);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("SSH_MSG_DISCONNECT");
		buf.append(", code: ").append(reasonCode);
		buf.append(", description: ").append(description);
		buf.append(" (").append(languageTag).append(")");

		return buf.toString();
	}
}
