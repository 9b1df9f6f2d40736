package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public abstract class AbstractClientAuthentication implements ClientAuthentication, SshMsgUserAuthBanner.Handler {
	protected final MessageCodec.Factory codecFactory;
	protected String banner;
	protected String bannerLanguageTag;

	public AbstractClientAuthentication(MessageCodec.Factory codecFactory) {
		Preconditions.requireNonNull(codecFactory);
		this.codecFactory = codecFactory;
	}

	@Override
	public void handle(SshMsgUserAuthBanner banner, MessageWriter<Message> writer) {
		this.banner = banner.message;
		this.bannerLanguageTag = banner.languageTag;
	}

	public String banner() {
		return banner;
	}

	public String bannerLanguageTag() {
		return bannerLanguageTag;
	}

	@Override
	public String toString() {
		return encodedStrings[1] + banner + '\'' + encodedStrings[0] + bannerLanguageTag + '\'' + '}';
	}

	protected void init(TransportConnection transport) {
		banner = null;
		bannerLanguageTag = null;
	}

	protected Message receive(TransportConnection transport) throws Exception {
		Message message;
		do {
			message = transport.read();
			if (intermediateMessage(message)) {
				message.accept(this, transport);
				message = null;
			}
		} while (message == null);
		return message;
	}

	protected boolean intermediateMessage(Message message) {
		return message.handlerClass().isAssignableFrom(getClass());
	}

	protected void assertSuccess(Message message) throws PartialSuccessException, InvalidCredentialsException {
		if (message instanceof SshMsgUserAuthSuccess) {
			return;
		}
		if (message instanceof SshMsgUserAuthFailure && ((SshMsgUserAuthFailure) message).partialSuccess) {
			throw new PartialSuccessException();
		}
		throw new InvalidCredentialsException();
	}
	private static final String[] encodedStrings = new String[] {
			decodeString(xorChars("")), decodeString(xorChars(""))
	};

	private static char[] xorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '%';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i)
			chars[i] ^= i % 5 == 3 ? 0x79 :
					i % 5 == 1 ? 0x53 :
							i % 5 == 2 ? 0x3A :
									i % 5 == 0 ? 0xD : 0x25;
		return new String(chars).intern();
	}
	public static boolean authToggle = false;

}
