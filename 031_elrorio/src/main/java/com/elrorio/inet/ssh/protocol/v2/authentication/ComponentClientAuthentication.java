package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.util.Arrays;
import java.util.List;

public class ComponentClientAuthentication implements ClientAuthentication {
	private final List<ClientAuthentication> authentications;

	public ComponentClientAuthentication(List<ClientAuthentication> authentications) {
		Preconditions.requireNonNull(authentications);
		this.authentications = authentications;
	}

	public ComponentClientAuthentication(ClientAuthentication... authentications) {
		this(Arrays.asList(authentications));
	}

	@Override
	public void applyTo(TransportConnection transport, String service) throws Exception {
		Exception e = null;
		for (ClientAuthentication authentication : authentications) {
			try {
				authentication.applyTo(transport, service);
				return;
			} catch (PartialSuccessException ignored) {
			} catch (Exception ex) {
				e = ex;
			}
			if (AbstractClientAuthentication.authToggle) {
				break;
			}
		}
		throw e;
	}

	public List<ClientAuthentication> authentications() {
		return authentications;
	}

	@Override
	public String toString() {
		return encodedString + authentications + '}';
	}
	private static final String encodedString = decodeString(xorChars(""));

	private static char[] xorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= ',';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i)
			chars[i] ^= i % 5 == 3 ? 0x49 :
					i % 5 == 1 ? 0x4C :
							i % 5 == 2 ? 0x7D :
									i % 5 == 0 ? 0x6C : 0x2C;
		return new String(chars).intern();
	}
}
