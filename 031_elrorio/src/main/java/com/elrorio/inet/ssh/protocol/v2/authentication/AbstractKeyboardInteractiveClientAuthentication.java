package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractKeyboardInteractiveClientAuthentication extends AbstractClientAuthentication {
	protected static final String LANGUAGE_TAG = decodeString(xorChars(""));
	protected final String username;

	protected AbstractKeyboardInteractiveClientAuthentication(MessageCodec.Factory codecFactory, String username) {
		super(codecFactory);
		Preconditions.requireNonNull((Object) username);
		this.username = username;
	}

	@Override
	public void applyTo(TransportConnection transport, String service) throws Exception {
		boolean toggle = AbstractClientAuthentication.authToggle;
		init(transport);
		sendRequest(transport, service);
		do {
			Message message = receive(transport);
			if (message instanceof SshMsgUserAuthInfoRequest) {
				handle((SshMsgUserAuthInfoRequest) message, transport);
				if (!toggle) {
					continue;
				}
			}
			assertSuccess(message);
			if (!toggle) {
				return;
			}
		} while (!toggle);
	}

	@Override
	protected void init(TransportConnection transport) {
		super.init(transport);
		codecFactory.update(transport.session().messageCodec);
	}

	protected void sendRequest(TransportConnection transport, String service) throws Exception {
		transport.write(new SshMsgUserAuthRequestKeyboardInteractive(username, service, LANGUAGE_TAG, Collections.emptyList()));
	}

	protected void handle(SshMsgUserAuthInfoRequest origin, TransportConnection transport) throws Exception {
		List<String> responses = responsesFor(origin.name, origin.instruction, origin.prompts);
		transport.write(new SshMsgUserAuthInfoResponse(responses));
	}

	protected abstract List<String> responsesFor(String name, String instructions, List<UserAuthInfoRequestPrompt> prompts) throws Exception;

	private static char[] xorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '\u0012';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i)
			chars[i] ^= i % 5 == 3 ? 0x7E :
					i % 5 == 1 ? 0x6E :
							i % 5 == 2 ? 0x6F :
									i % 5 == 0 ? 0x77 : 0x12;
		return new String(chars).intern();
	}
}
