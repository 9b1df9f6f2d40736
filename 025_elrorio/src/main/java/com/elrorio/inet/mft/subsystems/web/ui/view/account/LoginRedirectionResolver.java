package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.password.ResetLostPasswordResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.StoragePageResource;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.OtpLoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.SsoLoginRedirection;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;

public class LoginRedirectionResolver implements DirectoryRedirection.Handler, ManagementRedirection.Handler, CustomRedirection.Handler, SsoLoginRedirection.Handler, OtpLoginRedirection.Handler, ResetPasswordRedirection.Handler {

	private final OperationContext operationContext;
	private static Parameters[] parameters;
	private static final String[] STRINGS;

	// Decodes the string table
	static {
		String[] strings = new String[2];
		int count = 0;
		Parameters[] parameterArray = new Parameters[2];
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		setParameters(parameterArray);
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 53;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 114;
						break;
				}
				chars[index] = (char) (chars[index] ^ (64 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = strings;
	}

	public LoginRedirectionResolver(OperationContext operationContext) {
		Parameters.assertNotNull(operationContext);
		this.operationContext = operationContext;
	}

	@Override
	public URI handle(ManagementRedirection loginRedirection) {
		return UriBuilder.fromResource(ManageAccountPageResource.class).build();
	}

	@Override
	public URI handle(DirectoryRedirection loginRedirection) {
		return UriBuilder.fromResource(StoragePageResource.class).build();
	}

	@Override
	public URI handle(OtpLoginRedirection loginRedirection) {
		return UriBuilder.fromResource(PageServer.class).path(STRINGS[1]).build();
	}

	@Override
	public URI handle(SsoLoginRedirection loginRedirection) {
		return loginRedirection.uri;
	}

	@Override
	public URI handle(CustomRedirection loginRedirection) {
		try {
			URI redirectionUri = new URI(loginRedirection.path);
			// Keep only the local part of absolute redirections
			if (redirectionUri.getScheme() != null || redirectionUri.getAuthority() !=  null) {
				redirectionUri = new URI(null, null,
						redirectionUri.getPath(), redirectionUri.getQuery(),
						redirectionUri.getFragment());
			}
			return redirectionUri;
		} catch (URISyntaxException e) {
			return URI.create("");
		}
	}

	@Override
	public URI handle(ResetPasswordRedirection loginRedirection) {
		Parameters[] currentParameters = getParameters();
		URI uri = UriBuilder.fromResource(ResetLostPasswordResource.class)
				.queryParam("", resetPasswordChallenge(loginRedirection))
				.queryParam(STRINGS[0], continuePath(loginRedirection))
				.build();
		if (currentParameters == null) {
			Parameters.setValues(new String[4]);
		}
		return uri;
	}

	private String continuePath(ResetPasswordRedirection loginRedirection) {
		if (loginRedirection.continuePath != null && !loginRedirection.continuePath.isEmpty()) {
			return loginRedirection.continuePath;
		}
		return loginRedirection.account.getLoginRedirection().accept(this).toASCIIString();
	}

	private String resetPasswordChallenge(ResetPasswordRedirection loginRedirection) {
		try {
			DomainAuthenticator domainAuthenticator = operationContext.server.domainAuthenticators.get(loginRedirection.domainName);
			return operationContext.server.resetChallengeManager.createChallenge(domainAuthenticator.getDomain(), loginRedirection.account).getId();
		} catch (Throwable ignored) {
			return "";
		}
	}

	public static void setParameters(Parameters[] parameters) {
		LoginRedirectionResolver.parameters = parameters;
	}

	public static Parameters[] getParameters() {
		return parameters;
	}
}
