package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.OperationFailedException;

public class SelfRegistrationInteractor implements Interactor<SelfRegistrationData, Void> {

	private static final String[] errorMessages;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u001f';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int position = 0;
			int limit = chunkSize;
			char[] chars = chunk;
			int key = 8;
			int state;
			if (chunkSize <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int keyCopy = key;
					char[] charsCopy = chars;
					int positionCopy = position;
					while (true) {
						char[] target = charsCopy;
						int targetIndex = positionCopy;
						int mask = keyCopy;
						char current = charsCopy[positionCopy];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 12;
								break;
							case 1:
								salt = 33;
								break;
							case 2:
								salt = 1;
								break;
							case 3:
								salt = 123;
								break;
							case 4:
								salt = 56;
								break;
							case 5:
								salt = 43;
								break;
							default:
								salt = 107;
								break;
						}
						target[targetIndex] = (char) (current ^ (mask ^ salt));
						position++;
						if (key != 0) {
							break;
						}
						keyCopy = key;
						charsCopy = chars;
						positionCopy = key;
					}
					state = 1;
					continue;
				}
				int limitCopy = limit;
				char[] charsCopy = chars;
				int keyAlias = key;
				limit = limitCopy;
				if (limitCopy <= position) {
					String value = new String(chars).intern();
					int limitAlias = limit;
					decoded[count++] = value;
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					errorMessages = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

	@Override
	public Void call(SelfRegistrationData data, OperationContext operationContext) throws Validator.ValidationException {
		validate(data, operationContext);
		try {
			operationContext.server.selfRegistrationService.registerUser(data.domain, data.username, data.login, data.emailAddress, data.password.toCharArray(), data.requestUri);
		} catch (OperationFailedException e) {
			throw new Validator.ValidationException(errorMessages[1]);
		} catch (Throwable t) {
			throw new Validator.ValidationException(errorMessages[0]);
		}
		return null;
	}

	private void validate(SelfRegistrationData data, OperationContext operationContext) throws Validator.ValidationException {
		SelfRegistrationValidator validator = new SelfRegistrationValidator();

		validator.assertTermsAgreed(data);
		validator.assertCaptchaMatches(data, operationContext);
		validator.assertRegistrationAllowed(data, operationContext);
		validator.assertNameValid(data);
		validator.assertLoginValid(data, operationContext);
		validator.assertUserNotExists(data, operationContext);
		validator.assertPasswordValid(data, operationContext);
		validator.assertEmailValid(data);
	}
}
