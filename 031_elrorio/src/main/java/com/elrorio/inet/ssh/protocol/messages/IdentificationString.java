package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class IdentificationString extends Message<IdentificationString.Handler> {
	public final String banner;
	public final String protocolVersion;
	public final String softwareVersion;
	public final String comments;
	public byte[] rawData;

	public static IdentificationString serverVersion20(String banner, String softwareVersion, String comments) {
		return new IdentificationString(banner, encodedStrings[0], softwareVersion, comments);
	}

	public static IdentificationString clientVersion20(String softwareVersion, String comments) {
		return new IdentificationString(null, encodedStrings[0], softwareVersion, comments);
	}

	public IdentificationString(String banner, String protocolVersion, String softwareVersion, String comments) {
		super();
		int toggle = Message.messageToggle;
		Preconditions.checkArgument(banner == null || !(banner.startsWith(encodedStrings[3]) || banner.contains(encodedStrings[4])
						|| banner.contains(encodedStrings[1])),
				encodedStrings[6]);
		this.banner = banner;
		Preconditions.checkState(protocolVersion.contains(" ") || protocolVersion.contains(""),
				encodedStrings[5]);
		this.protocolVersion = protocolVersion;
		Preconditions.checkState(softwareVersion.contains(" "), encodedStrings[2]);
		this.softwareVersion = softwareVersion;
		this.comments = comments;
		if (toggle != 0) {
			com.elrorio.inet.sftp.protocol.messages.Message.flag = !com.elrorio.inet.sftp.protocol.messages.Message.flag;
		}
	}

	@Override
	public Class handlerClass() {
		return Handler.class;
	}

	@Override
	public void accept(Handler handler, MessageWriter<Message> writer) {
		handler.handle(this, writer);
	}

	@Override
	public String toString() {
		int toggle = Message.messageToggle;
		String s = encodedStrings[7] + banner + '\'' + encodedStrings[10]
				+ protocolVersion + '\'' + encodedStrings[9] + softwareVersion + '\'' + encodedStrings[8] + comments + '\'' + '}';
		if (com.elrorio.inet.sftp.protocol.messages.Message.flag) {
			toggle++;
			Message.messageToggle = toggle;
		}
		return s;
	}

	private static final String[] encodedStrings = new String[] {
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
	};

	private static char[] xorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'G';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i)
			chars[i] ^= i % 5 == 3 ? 0x17 :
					i % 5 == 1 ? 0xF :
							i % 5 == 2 ? 0x6F :
									i % 5 == 0 ? 0xF : 0x47;
		return new String(chars).intern();
	}

	public interface Handler extends HandlerBase {
		void handle(IdentificationString identificationString, MessageWriter<Message> nextMessageWriter);
	}
}
