package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.KeyedMftException;
import com.elrorio.inet.mft.SsoLoginRequest;
import com.elrorio.inet.mft.SsoLoginListener;
import com.elrorio.inet.mft.NonSsoLoginQuery;
import com.elrorio.inet.mft.SsoServiceListener;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.OpenIdAssociation;
import com.elrorio.inet.openid.OpenIdAssociationService;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationListener, SsoServiceListener, SsoLoginListener {

	private static final String cachedString;

	private final OpenIdAuthenticationServiceDescriptor descriptor;
	private final OpenIdAssociationService associationService;
	private final Logger logger;

	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '5';
		int position = -1;
		int key = 126;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 47;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = "".length();
			chunkLength = '\r';
			position = -1;
			key = 1;
			secondPart = true;
		}
		strings = decoded;
		cachedString = strings[1];
	}

	public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, OpenIdAssociationService associationService) {
		Parameters.assertNotNull(descriptor);
		this.descriptor = descriptor;

		Parameters.assertNotNull(associationService);
		this.associationService = associationService;

		this.logger = Logger.getLogger(strings[0]);
	}

	@Override
	public UserSsoAuthenticationServiceConfiguration getConfiguration() {
		return descriptor;
	}

	@Override
	public void fillLoginOptions(NonSsoLoginQuery query, EventContext context) {
		query.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
	}

	@Override
	public void authenticate(SsoLoginRequest request, EventContext context) throws EventException {
		try {
			HttpSession session = request.credentials.getSession();
			OpenIdAssociation association = (OpenIdAssociation) OpenIdSessionAttribute.ASSOCIATION.of(session);
			if (association == null) {
				String callbackUrl = buildCallbackUrl(request.credentials, context.getName());
				String tokenParameter = getTokenParameter(request.credentials);
				association = associationService.associate(callbackUrl, descriptor.getSignInUrl(), tokenParameter);
				OpenIdSessionAttribute.ASSOCIATION.set(session, association);

				throw new KeyedMftException(request, association.getRedirectUrl());
			}
			String requestUrl = buildRequestUrl(request.credentials, context.getName());
			String username = associationService.verify(requestUrl, request.credentials.getParameterMap(), association);
			username = descriptor.getUsernameConversionType().convert(username);
			request.username = username;
			request.accountTemplate = descriptor.getAccountTemplate();
			request.signOutUrl = descriptor.getSignOutUrl();
		} catch (KeyedMftException redirect) {
			throw redirect;
		} catch (Exception ex) {
			logError(ex);
			throw new EventException(request, ex);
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
		context.attach(this, NonSsoLoginQuery.class);
		context.attach(this, SsoLoginRequest.class);
	}

	protected void detachListeners() {
		context.detach(this, NonSsoLoginQuery.class);
		context.detach(this, SsoLoginRequest.class);
	}

	private String buildCallbackUrl(SsoCredentials credentials, String name) throws Exception {
		URL requestURL = credentials.getRequestUrl();
		return new URL(requestURL.getProtocol(), requestURL.getHost(), requestURL.getPort(), String.format(strings[3], name)).toString();
	}

	private String getTokenParameter(SsoCredentials credentials) throws Exception {
		return credentials.getParameter(strings[4]);
	}

	private String buildRequestUrl(SsoCredentials credentials, String name) throws Exception {
		String callbackUrl = buildCallbackUrl(credentials, name);
		String queryParameters = credentials.getQueryString();
		return StringUtils.isNotBlank(queryParameters) ? callbackUrl + "" + queryParameters : callbackUrl;
	}

	private void logError(Exception ex) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, strings[2], ex);
		}
	}
}
