package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class ContactValidator implements Validator {

	public void assertPermissionGranted(ContactData data, User user) throws OperationException, ValidationException {
		if (!user.role().allows(User.Permission.CONTACT_CONTROL)) throw new OperationException.OperationNotAllowedException();
		if (data.isPublic) {
			Validator.Util.assertIsTrue(
					user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL),
					messageKeys[1]);
		}
	}

	public void assertReadingAllowed(User user) throws OperationException {
		if (!user.role().allows(User.Permission.CONTACT_CONTROL)) throw new OperationException.OperationNotAllowedException();
	}

	public void assertNameValid(ContactData data) throws ValidationException {
		Validator.Util.assertStringValid(data.name, messageKeys[2]);
	}

	public void assertEmailValid(ContactData data) throws ValidationException {
		Validator.Util.assertEmailValid(data.email, messageKeys[4]);
	}

	public void assertNotDuplicate(ContactData data, OperationContext context) throws OperationException, ValidationException {
		Validator.Util.assertIsTrue(!context.user.contactExists(data.name, data.email), messageKeys[0], data.name);
	}

	public void assertManagedContact(String id, OperationContext context) throws OperationException, ValidationException {
		if (!context.user.role().allows(User.Permission.CONTACT_CONTROL)) throw new OperationException.OperationNotAllowedException();
		Validator.Util.assertStringValid(id, messageKeys[3]);
		try {
			Validator.Util.assertNotNull(context.user.contactFor(id), messageKeys[3]);
		} catch (ValidationException e) {
			throw e;
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
	}

	private static final String[] messageKeys;

	// Decodes the encoded message texts when the class is loaded.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunkLength = '#';
		int offset = -1;
		outer: while (true) {
			int key = 55;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int selector = mode;
				int selectorCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int remaining = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int phase;
				if (charCount <= 1) {
					phase = 0;
				} else {
					phase = 1;
				}
				while (true) {
					if (phase != 0) {
						int limit = remaining;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						remaining = limit;
						if (limit <= index) {
							String value = new String(buffer).intern();
							int remainingCopy = remaining;
							switch (selector) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength) {
										chunkLength = source.charAt(offset);
										break;
									}
									messageKeys = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength) {
										chunkLength = source.charAt(offset);
										continue outer;
									}
									source = "";
									sourceLength = ""
											.length();
									chunkLength = '"';
									offset = -1;
									break;
							}
							key = 79;
							offset++;
							chunk = source.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						phase = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outPosition = position;
						int currentXorKey = xorKey;
						char ch = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 99;
								break;
							case 1:
								mask = 68;
								break;
							case 2:
								mask = 10;
								break;
							case 3:
								mask = 14;
								break;
							case 4:
								mask = 29;
								break;
							case 5:
								mask = 71;
								break;
							default:
								mask = 23;
								break;
						}
						out[outPosition] = (char) (ch ^ (currentXorKey ^ mask));
						index++;
						if (chunkKey != 0) {
							phase = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						position = chunkKey;
					}
				}
			}
		}
	}
}
