/*
 * Models the transport debug message, type 4, which carries a display flag, a UTF-8 text and an
 * ASCII language tag. Each direction has two paths: raw streams with explicit charsets through the
 * Ssh* type helpers, or an SshReader/SshWriter. The readers take only the body fields, so the
 * stream must already be past whatever super.writeTo emits. accept hands the message to the
 * dispatcher's matching callback and returns its result.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebug extends Message implements TransportDispatchable {
	public static final int TYPE = 4;

	public static SshMsgDebug readFrom(InputStream in) throws IOException {
		Assert.notNull(in);
		// The fields are read in wire order (flag, message, tag), and writeTo must emit them in
		// that same order.
		boolean alwaysDisplay = SshBoolean.readBooleanFrom(in);
		// The message text is decoded as UTF-8 but the tag as US-ASCII, matching the two charsets
		// that writeTo(OutputStream) uses.
		String message = new String(SshString.readByteArrayFrom(in), "UTF-8");
		String languageTag = new String(SshString.readByteArrayFrom(in), "US-ASCII");

		return new SshMsgDebug(alwaysDisplay, message, languageTag);
	}

	/**
	 * This overload returns the Message supertype, while the stream version returns SshMsgDebug.
	 */
	public static Message readFrom(SshReader reader) throws IOException {
		Assert.notNull(reader);
		boolean alwaysDisplay = reader.readBoolean();
		String message = reader.readString();
		String languageTag = reader.readString();

		return new SshMsgDebug(alwaysDisplay, message, languageTag);
	}

	private final boolean alwaysDisplay;
	private final String message;
	private final String languageTag;

	/**
	 * A null message or tag is rejected here, so the getters and both writeTo methods can use them
	 * without null checks.
	 */
	public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
		super(TYPE);
		Assert.notNull(message);
		Assert.notNull(languageTag);
		this.alwaysDisplay = alwaysDisplay;
		this.message = message;
		this.languageTag = languageTag;
	}

	public boolean getAlwaysDisplay() {
		return alwaysDisplay;
	}

	public String getMessage() {
		return message;
	}

	public String getLanguageTag() {
		return languageTag;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// The superclass part is written first, so the debug fields follow it in the same order
		// the readers consume them.
		super.writeTo(out);
		SshBoolean.writeBooleanTo(alwaysDisplay, out);
		SshString.writeByteArrayTo(message.getBytes("UTF-8"), out);
		SshString.writeByteArrayTo(languageTag.getBytes("US-ASCII"), out);
	}

	@Override
	public void writeTo(SshWriter writer) throws IOException {
		super.writeTo(writer);
		writer.writeBoolean(alwaysDisplay);
		writer.writeString(message);
		writer.writeString(languageTag);
	}

	@Override
	public boolean accept(TransportMessageDispatcher dispatcher) {
		// Double dispatch: the dispatcher's boolean result is passed back unchanged.
		return dispatcher.onSshMsgDebug(this);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("SSH_MSG_DEBUG");
		buf.append(", always display: ").append(alwaysDisplay);
		buf.append(", message: ").append(message);
		buf.append(" (").append(languageTag).append(")");

		return buf.toString();
	}
}
