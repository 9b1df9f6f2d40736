package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.AuthenticationDeniedException;
import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.Validator2;
import com.elrorio.inet.ValidatorException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;

public class UserAuthenticator implements Validator2 {private final EventBus delegate;

	public UserAuthenticator(EventBus delegate) {
		Parameters.assertNotNull(delegate);
		this.delegate = delegate;
	}

	@Override
	public boolean accept(String login, String password) throws ValidatorException {
		try {
			delegate.dispatch(new AuthenticationEvent(login, password, authMethod));
		} catch (AuthenticationDeniedException e) {
			return false;
		} catch (Exception e) {
			throw new ValidatorException(e);
		}
		return true;
	}

	// decodes the authentication method text
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ (54 ^ mask));
			index++;
		} while (index < chars.length);
		authMethod = new String(chars).intern();
	}

	private static final String authMethod;
}
