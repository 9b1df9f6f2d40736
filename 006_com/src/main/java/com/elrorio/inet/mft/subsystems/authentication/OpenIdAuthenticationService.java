package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.DetailedException;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.SsoConfigurable;
import com.elrorio.inet.mft.SsoEventListener;
import com.elrorio.inet.mft.SsoLoginEvent;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.OpenIdAssociation;
import com.elrorio.inet.openid.OpenIdConsumer;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationService, SsoConfigurable, SsoEventListener {

	private final OpenIdAuthenticationServiceDescriptor descriptor;
	private final OpenIdConsumer associationService;
	private final Logger logger;
	private static final String[] STRINGS;

	// String table, stored encoded as length-prefixed chunks
	static {
		String[] strings = new String[4];
		int count = decodeChunks("", 9, 2, strings, 0);
		decodeChunks("", 44, 121, strings, count);
		STRINGS = strings;
	}

	public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, OpenIdConsumer associationService) {
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;
		Parameters.assertNotNull(associationService);
		this.associationService = associationService;
		logger = Logger.getLogger(STRINGS[3]);
	}

	@Override
	public UserSsoAuthenticationServiceConfiguration getConfiguration() {
		return descriptor;
	}

	@Override
	public void populate(NonSsoLoginEvent event, EventContext context) {
		event.allowed = descriptor.isNonSsoLoginAllowed();
	}

	@Override
	public void handleLogin(SsoLoginEvent event, EventContext context) throws EventException {
		try {

			HttpSession session = event.request.getSession();
			OpenIdAssociation association = OpenIdAssociationStore.ASSOCIATION.of(session);
			if (association == null) {
				String requestUrl = buildRequestUrl(event.request, context.getName());
				String operatorServer = event.request.getParameter(STRINGS[0]);
				OpenIdAssociation newAssociation = associationService.authenticate(requestUrl, descriptor.getSignInUrl(), operatorServer);
				OpenIdAssociationStore.ASSOCIATION.set(session, newAssociation);
				throw new DetailedException(event, newAssociation.getDestinationUrl());
			} else {
				String redirectUrl = buildRedirectUrl(event.request, context.getName());
				String username = associationService.verify(redirectUrl, event.request.getParameterMap(), association);
				event.username = descriptor.getUsernameConversionType().applyTo(username);
				event.principal = event.username;
				event.accountTemplate = descriptor.getAccountTemplate();
				event.signOutUrl = descriptor.getSignOutUrl();
			}

		} catch (DetailedException exception) {
			throw exception;
		} catch (Exception exception) {
			logError(exception);
			throw new EventException(event, exception);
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
		context.attach(this, NonSsoLoginEvent.class);
		context.attach(this, SsoLoginEvent.class);
	}

	protected void detachListeners() {
		context.detach(this, NonSsoLoginEvent.class);
		context.detach(this, SsoLoginEvent.class);
	}

	private String buildRequestUrl(SsoCredentials credentials, String contextName) throws Exception {
		URL requestUrl = credentials.getRequestUrl();
		return new URL(requestUrl.getProtocol(), requestUrl.getHost(), requestUrl.getPort(), String.format(STRINGS[1], contextName))
				.toURI()
				.normalize()
				.toString();
	}

	private String buildRedirectUrl(SsoCredentials credentials, String contextName) throws Exception {
		String baseUrl = buildRequestUrl(credentials, contextName);
		String queryString = credentials.getQueryString();
		try {
			return TextUtil.isNotBlank(queryString) ? baseUrl + "" + queryString : baseUrl;
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	private void logError(Exception exception) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, STRINGS[2], exception);
		}
	}

	private static Exception wrapException(Exception exception) {
		return exception;
	}

	// Decodes chunks that follow one another, each after the first preceded by its length
	private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
		int[] table = {59, 123, 43, 42, 5, 72, 76};
		int chunkLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] ^= key ^ table[index % 7];
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(position);
			position++;
		}
	}

}
