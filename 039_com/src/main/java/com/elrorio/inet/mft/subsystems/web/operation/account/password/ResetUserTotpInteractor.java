package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.vfs.Account;

public class ResetUserTotpInteractor implements Interactor<String, Void> {
	
	private static final String notAllowedMessage;

	@Override
	public Void call(String username, OperationContext context) throws OperationException, Validator.ValidationException {
		validate(username, context);
		try {
			Account account = context.user.accountFor(username);
			if (account.getOtpSharedSecret() != null) {
				account.setOtpSharedSecret(null);
				context.user.updateAccount(account);
			}
			return null;
		} catch (OperationException.OperationNotAllowedException e) {
			throw new OperationException.OperationNotAllowedException(notAllowedMessage);
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		}
	}

	private void validate(String username, OperationContext context)
			throws OperationException, Validator.ValidationException {
		UserValidator validator = new UserValidator();
		validator.assertManagedUser(username, context.user);
		validator.assertMultiFactorAuthControlAllowed(context.user);
	}

	// Decodes the packed message string.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 112;
					break;
			}
			chars[index] = (char) (chars[index] ^ (78 ^ mask));
			index++;
		} while (index < chars.length);

		notAllowedMessage = new String(chars).intern();
	}
}
