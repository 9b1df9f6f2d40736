package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ChannelValue;
import com.elrorio.inet.UserAuthenticationEvent;
import com.elrorio.inet.UserAuthenticationListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends AbstractService<EventContext>
		implements DescriptorProvider, UserAuthenticationListener {

	private final PamAuthenticationServiceDescriptor descriptor;
	private final Pam pam;
	private final Logger log;
	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '5';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int position = 0;
			int limit = charCount;
			char[] buffer = chars;
			int seed = 42;
			int checkLimit;
			if (charCount <= 1) {
				checkLimit = 0;
			} else {
				checkLimit = 1;
			}
			while (true) {
				if (checkLimit == 0) {
					int mask = seed;
					char[] target = buffer;
					int index = position;
					while (true) {
						char[] targetChars = target;
						int targetIndex = index;
						int maskValue = mask;
						char original = target[index];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 15;
								break;
							case 1:
								salt = 35;
								break;
							case 2:
								salt = 33;
								break;
							case 3:
								salt = 105;
								break;
							case 4:
								salt = 118;
								break;
							case 5:
								salt = 53;
								break;
							default:
								salt = 40;
								break;
						}
						targetChars[targetIndex] = (char) (original ^ (maskValue ^ salt));
						position++;
						if (seed != 0) {
							break;
						}
						mask = seed;
						target = buffer;
						index = seed;
					}
					checkLimit = 1;
					continue;
				}
				int limitCopy = limit;
				char[] bufferCopy = buffer;
				int seedCopy = seed;
				limit = limitCopy;
				if (limitCopy <= position) {
					String value = new String(buffer).intern();
					int valueLength = limit;
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					strings = decoded;
					break outer;
				}
				checkLimit = 0;
			}
		}
	}

	public PamAuthenticationService(PamAuthenticationServiceDescriptor descriptor, Pam linuxPam) {
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;
		Parameters.assertNotNull(linuxPam);
		this.pam = linuxPam;
		log = Logger.getLogger(strings[0]);
	}

	@Override
	public AuthenticationServiceDescriptor getConfiguration() {
		return descriptor;
	}

	@Override
	public void authenticate(Credentials credentials) throws AuthenticationException {
		try {
			if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword())) {
				throw new InvalidCredentialsException();
			}
		} catch (Exception e) {
			throw AuthenticationException.wrap(e);
		}
	}

	@Override
	public boolean handleUserAuthentication(UserAuthenticationEvent authenticateUserEvent, EventContext context)
			throws EventException {
		try {
			authenticate(new Credentials(authenticateUserEvent.login, authenticateUserEvent.password,
					authenticateUserEvent.origin, context.getName()));
			authenticateUserEvent.accountTemplate = descriptor.getAccountTemplate();
			authenticateUserEvent.username = descriptor.getUsernameConversionType()
					.applyTo(authenticateUserEvent.login);
			return true;
		} catch (InvalidCredentialsException ice) {
			throw new ChannelValue(authenticateUserEvent);
		} catch (Exception e) {
			logError(e);
			throw new EventException(authenticateUserEvent, e.getMessage());
		}
	}

	@Override
	protected void actualStart() throws Exception {
		attachListeners();
	}

	@Override
	protected void actualStop() {
		detachListeners();
	}

	protected void attachListeners() {
		context.attach(this, UserAuthenticationEvent.class);
	}

	protected void detachListeners() {
		context.detach(this, UserAuthenticationEvent.class);
	}

	private void logError(Exception ex) {
		if (log.isLoggable(Level.WARNING)) {
			log.log(Level.WARNING, strings[1], ex);
		}
	}
}
