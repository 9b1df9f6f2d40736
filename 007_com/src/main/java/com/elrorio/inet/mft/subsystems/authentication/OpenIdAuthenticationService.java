package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.NamedConnectionConfig;
import com.elrorio.inet.mft.SsoAuthenticationEvent;
import com.elrorio.inet.mft.SsoAuthenticationListener;
import com.elrorio.inet.mft.SsoLoginModeEvent;
import com.elrorio.inet.mft.SsoLoginModeListener;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.SsoAssociation;
import com.elrorio.inet.openid.SsoClient;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventContext>
		implements SsoDescriptorProvider, SsoLoginModeListener, SsoAuthenticationListener {

	private final OpenIdAuthenticationServiceDescriptor descriptor;
	private final SsoClient client;
	private final Logger log;
	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int offset = -1;
		outer: while (true) {
			int key = 107;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int seed = key;
				int checkLimit;
				if (charCount <= 1) {
					checkLimit = 0;
				} else {
					checkLimit = 1;
				}
				while (true) {
					if (checkLimit != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int seedCopy = seed;
						limit = limitCopy;
						if (limitCopy <= position) {
							String value = new String(buffer).intern();
							int valueLength = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\t';
									offset = -1;
									break;
							}
							key = 88;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkLimit = 0;
						continue;
					}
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
								salt = 33;
								break;
							case 1:
								salt = 11;
								break;
							case 2:
								salt = 111;
								break;
							case 3:
								salt = 6;
								break;
							case 4:
								salt = 77;
								break;
							case 5:
								salt = 71;
								break;
							default:
								salt = 103;
								break;
						}
						targetChars[targetIndex] = (char) (original ^ (maskValue ^ salt));
						position++;
						if (seed != 0) {
							checkLimit = 1;
							break;
						}
						mask = seed;
						target = buffer;
						index = seed;
					}
				}
			}
		}
	}

	public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, SsoClient client) {
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;
		Parameters.assertNotNull(client);
		this.client = client;
		log = Logger.getLogger(strings[3]);
	}

	@Override
	public UserSsoAuthenticationServiceConfiguration getConfiguration() {
		return descriptor;
	}

	@Override
	public void handleLoginMode(SsoLoginModeEvent grabCredentialsEvent, EventContext context) {
		grabCredentialsEvent.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
	}

	@Override
	public void handleSsoAuthentication(SsoAuthenticationEvent authenticateEvent, EventContext context)
			throws EventException {
		try {
			HttpSession session = authenticateEvent.credentials.getSession();
			SsoAssociation association = OpenIdSessionAttribute.ASSOCIATION.of(session);
			if (association == null) {
				String requestUrl = buildRequestUrl(authenticateEvent.credentials, context.getName());
				String parameter = authenticateEvent.credentials.getParameter(strings[2]);
				association = client.associate(requestUrl, descriptor.getSignInUrl(), parameter);
				OpenIdSessionAttribute.ASSOCIATION.set(session, association);
				// Sends the user on to the provider's sign-in page.
				throw new NamedConnectionConfig(authenticateEvent, association.getRedirectUrl());
			} else {
				String requestUrl = buildRequestUrlWithQuery(authenticateEvent.credentials, context.getName());
				String username = client.verify(requestUrl, authenticateEvent.credentials.getParameterMap(),
						association);
				authenticateEvent.username = descriptor.getUsernameConversionType().applyTo(username);
				authenticateEvent.loginName = authenticateEvent.username;
				authenticateEvent.accountTemplate = descriptor.getAccountTemplate();
				authenticateEvent.signOutUrl = descriptor.getSignOutUrl();
			}
		} catch (NamedConnectionConfig ncc) {
			throw ncc;
		} catch (Exception ex) {
			logError(ex);
			throw new EventException(authenticateEvent, ex);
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
		context.attach(this, SsoLoginModeEvent.class);
		context.attach(this, SsoAuthenticationEvent.class);
	}

	protected void detachListeners() {
		context.detach(this, SsoLoginModeEvent.class);
		context.detach(this, SsoAuthenticationEvent.class);
	}

	private String buildRequestUrl(SsoCredentials credentials, String name) throws Exception {
		URL url = credentials.getRequestUrl();
		return new URL(url.getProtocol(), url.getHost(), url.getPort(), String.format(strings[0], name))
				.toURI().normalize().toString();
	}

	private String buildRequestUrlWithQuery(SsoCredentials credentials, String name) throws Exception {
		String requestUrl = buildRequestUrl(credentials, name);
		String queryString = credentials.getQueryString();
		if (StringUtils.isNotBlank(queryString)) {
			requestUrl += "";
			requestUrl += queryString;
		}
		return requestUrl;
	}

	private void logError(Exception ex) {
		if (log.isLoggable(Level.WARNING)) {
			log.log(Level.WARNING, strings[1], ex);
		}
	}

}
