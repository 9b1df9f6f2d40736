package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ParameterEncoder;
import com.elrorio.inet.mft.NamedConnectionConfig;
import com.elrorio.inet.mft.SsoAuthenticationEvent;
import com.elrorio.inet.mft.SsoAuthenticationListener;
import com.elrorio.inet.mft.SsoLoginModeEvent;
import com.elrorio.inet.mft.SsoLoginModeListener;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdConnectAuthenticationService extends AbstractService<EventContext>
		implements SsoDescriptorProvider, SsoLoginModeListener, SsoAuthenticationListener {

	private final OpenIdConnectAuthenticationServiceDescriptor descriptor;
	private final Logger log;
	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		outer: while (true) {
			int key = 47;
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
									chunkLength = '\u0004';
									offset = -1;
									break;
							}
							key = 62;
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
								salt = 107;
								break;
							case 1:
								salt = 101;
								break;
							case 2:
								salt = 10;
								break;
							case 3:
								salt = 108;
								break;
							case 4:
								salt = 102;
								break;
							case 5:
								salt = 42;
								break;
							default:
								salt = 8;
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

	public OpenIdConnectAuthenticationService(OpenIdConnectAuthenticationServiceDescriptor descriptor) {
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;
		log = Logger.getLogger(strings[12]);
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
			String redirectUrl = buildRedirectUrl(authenticateEvent.credentials, context.getName());
			String sessionState = OpenIdConnectSessionAttribute.STATE.of(session);
			if (sessionState == null) {
				sessionState = generateState();
				OpenIdConnectSessionAttribute.STATE.set(session, sessionState);
				String query = String.format(strings[11], descriptor.getClientId(), redirectUrl, sessionState);
				URL url = new URL(descriptor.getSignInUrl() + query);
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
						url.getPath(), url.getQuery(), url.getRef());
				// Sends the user on to the provider's sign-in page.
				throw new NamedConnectionConfig(authenticateEvent, uri.toASCIIString());
			} else {
				String responseState = authenticateEvent.credentials.getParameter(strings[14]);
				verifyState(sessionState, responseState);
				TokenResponse response = requestToken(authenticateEvent.credentials.getParameter(strings[0]),
						redirectUrl);
				authenticateEvent.username = descriptor.getUsernameConversionType().applyTo(response.username);
				authenticateEvent.loginName = response.loginName != null
						? descriptor.getUsernameConversionType().applyTo(response.loginName) : authenticateEvent.username;
				authenticateEvent.details = response.details;
				authenticateEvent.accountTemplate = descriptor.getAccountTemplate();
				authenticateEvent.signOutUrl = "";
			}
		} catch (NamedConnectionConfig ncc) {
			throw ncc;
		} catch (Exception ex) {
			logError(ex);
			OpenIdConnectSessionAttribute.STATE.clear(authenticateEvent.credentials.getSession());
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

	private String buildRedirectUrl(SsoCredentials credentials, String name) throws Exception {
		URL url = credentials.getRequestUrl();
		return new URL(url.getProtocol(), url.getHost(), url.getPort(), String.format(strings[5], name))
				.toURI().normalize().toString();
	}

	private String generateState() {
		return UUID.randomUUID().toString().replace("", "");
	}

	private void verifyState(String sessionState, String responseState) throws Exception {
		if (!sessionState.equals(responseState)) {
			throw new Exception(strings[9]);
		}
	}

	private TokenResponse requestToken(String authorizationCode, String redirectUrl) throws Exception {
		HttpURLConnection tokenVerificationConnection = null;
		try {
			tokenVerificationConnection = openConnection2(strings[15], descriptor.getTokenVerificationUrl());
			tokenVerificationConnection.setRequestProperty(strings[8], strings[7]);
			Map<String, String> parameters = new LinkedHashMap<>();
			parameters.put(strings[2], strings[3]);
			parameters.put(strings[16], descriptor.getClientId());
			parameters.put(strings[13], descriptor.getClientSecret());
			parameters.put(strings[10], authorizationCode);
			parameters.put(strings[6], redirectUrl);
			byte[] body = ParameterEncoder.encode(parameters).getBytes(StandardCharsets.UTF_8);
			OutputStream out = tokenVerificationConnection.getOutputStream();
			out.write(body);
			out.flush();
			checkResponseCode(tokenVerificationConnection);
			return TokenResponseReader.read(tokenVerificationConnection.getInputStream());
		} finally {
			IoUtils.close(tokenVerificationConnection);
		}
	}

	protected HttpURLConnection openConnection2(String method, String targetUrl) throws Exception {
		URL url = new URL(targetUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		return connection;
	}

	private void checkResponseCode(HttpURLConnection connection) throws Exception {
		if (connection.getResponseCode() > 299) {
			throw new Exception(String.format(strings[1], connection.getResponseCode()));
		}
	}

	private void logError(Exception ex) {
		if (log.isLoggable(Level.WARNING)) {
			log.log(Level.WARNING, strings[4], ex);
		}
	}

}
