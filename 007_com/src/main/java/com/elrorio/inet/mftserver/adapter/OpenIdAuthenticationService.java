/*
 * Authenticates single sign-on users against an OpenID Connect provider in two passes over the
 * same HTTP session. On the first call no state is held for the session, so a random state is
 * stored and a LoginRedirectException sends the user to the sign-in URL carrying client id, base
 * URL and state. On the return call a request parameter must equal the stored state, then a second
 * parameter is posted as the code, with client id, secret and base URL, to the token verification
 * URL, and IdTokenParser turns the response into OpenIdClaims. Any failure leaves through
 * OperationException.wrap.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.FormEncoder;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.LoginRedirectException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService implements AuthenticationService {

	/**
	 * Provider endpoints and client credentials are fixed at construction, and the constructor
	 * asserts that each is non-null.
	 */
	private final String signInUrl;
	private final String tokenVerificationUrl;
	private final String clientId;
	private final String clientSecret;
	private final UsernameConversionType usernameConversionType;
	/**
	 * Class-wide value shared by every instance, written by setFlag and read through isFlagSet and
	 * isFlagClear; IdTokenParser reads it while parsing claims.
	 */
	private static boolean flag;
	private static final String[] STRINGS;

	// Decodes the string table used by this class.
	static {
		// Each of the two data strings is cut into segments: the first length is given here, and
		// each later length is read from the character just after the previous segment; each
		// segment is decoded with the key of its part.
		String[] strings = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0013';
		// The flag starts as false before any claims are parsed.
		setFlag(false);
		int key = 8;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			position++;
			String segment = data.substring(position, position + segmentLength);
			strings[count++] = decode(segment, key);
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = 'N';
			position = -1;
			key = 99;
			secondPart = true;
		}
		STRINGS = strings;
	}

	public OpenIdAuthenticationService(String signInUrl, String tokenVerificationUrl, String clientId,
	                                   String clientSecret, UsernameConversionType usernameConversionType) {
		Parameters.assertNotNull(signInUrl);
		this.signInUrl = signInUrl;
		Parameters.assertNotNull(tokenVerificationUrl);
		this.tokenVerificationUrl = tokenVerificationUrl;
		Parameters.assertNotNull(clientId);
		this.clientId = clientId;
		Parameters.assertNotNull(clientSecret);
		this.clientSecret = clientSecret;
		Parameters.assertNotNull(usernameConversionType);
		this.usernameConversionType = usernameConversionType;
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
		try {
			SsoCredentials ssoCredentials = (SsoCredentials) credentials;
			HttpSession session = ssoCredentials.getSession();
			String baseUrl = getBaseUrl(ssoCredentials);
			// Null here means no state has been stored on this session yet, which takes the
			// redirect branch.
			String sessionState = (String) creationFlag.STATE.of(session);

			if (sessionState == null) {
				String state = generateState();
				creationFlag.STATE.set(session, state);
				// The table's format string is filled with client id, base URL and state, in that
				// order, and appended to the sign-in URL.
				URL url = new URL(signInUrl + String.format(STRINGS[13], clientId, baseUrl, state));
				// Rebuilding through the multi-argument URI constructor quotes characters that are
				// illegal in a URI, and toASCIIString also encodes non-ASCII ones, so the redirect
				// target is a valid ASCII URI.
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
						url.getQuery(), url.getRef());
				throw new LoginRedirectException(uri.toASCIIString());
			}
			// expected is non-null at this point, so a missing parameter (null) fails the
			// comparison and raises an exception.
			verifyState(sessionState, ssoCredentials.getParameter(STRINGS[8]));

			OpenIdClaims claims = requestTokens(ssoCredentials.getParameter(STRINGS[4]), baseUrl);
			// The subject becomes the user id; when the preferred username is absent, the
			// converted subject is also used as the login name.
			String userId = usernameConversionType.applyTo(claims.subject);
			String username;
			try {
				username = claims.preferredUsername != null
						? usernameConversionType.applyTo(claims.preferredUsername)
						: userId;
			} catch (Exception e) {
				throw e;
			}
			return new AuthenticationResult(username, AuthenticationResult.Attributes.USER_ID.newAttribute(userId));
		} catch (Exception e) {
			// Everything in the try, including a ClassCastException for credentials that are not
			// SsoCredentials, is rethrown through OperationException.wrap.
			throw OperationException.wrap(e);
		}
	}

	private String getBaseUrl(SsoCredentials credentials) throws Exception {
		URL requestUrl = credentials.getRequestUrl();
		return new URL(
				requestUrl.getProtocol(),
				requestUrl.getHost(),
				requestUrl.getPort(),
				STRINGS[0]
		).toURI().normalize().toString();
	}

	private String generateState() {
		return UUID.randomUUID().toString().replace("", "");
	}

	private void verifyState(String expected, String actual) throws Exception {
		try {
			if (!expected.equals(actual)) {
				throw new Exception(STRINGS[10]);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * redirectUri is the same base URL that was sent in the sign-in redirect; the LinkedHashMap
	 * keeps the form parameters in insertion order, and the finally closes the connection whether
	 * parsing succeeds or throws.
	 */
	private OpenIdClaims requestTokens(String code, String redirectUri) throws Exception {
		HttpURLConnection connection = null;
		try {
			connection = openConnection(STRINGS[12], tokenVerificationUrl);
			connection.setRequestProperty(STRINGS[6], STRINGS[3]);
			Map<String, String> params = new LinkedHashMap<>();
			params.put(STRINGS[14], STRINGS[2]);
			params.put(STRINGS[1], clientId);
			params.put(STRINGS[7], clientSecret);
			params.put(STRINGS[9], code);
			params.put(STRINGS[5], redirectUri);
			byte[] postData = FormEncoder.encode(params).getBytes(StandardCharsets.UTF_8);
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(postData);
			outputStream.flush();
			// The status is checked before the body is read, so an error response does not reach
			// the JSON parser.
			checkResponseCode(connection);
			return IdTokenParser.parseClaims(connection.getInputStream());
		} finally {
			IoUtils.close(connection);
		}
	}

	/**
	 * Protected so a subclass can supply its own connection; output is enabled because
	 * requestTokens writes a body, and caching is off.
	 */
	protected HttpURLConnection openConnection(String method, String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		return connection;
	}

	private void checkResponseCode(HttpURLConnection connection) throws Exception {
		try {
			// A code of 300 or more fails with a message formatted from the code, so a 401
			// response becomes an exception carrying 401.
			if (connection.getResponseCode() > 299) {
				throw new Exception(String.format(STRINGS[11], connection.getResponseCode()));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public static void setFlag(boolean flag) {
		OpenIdAuthenticationService.flag = flag;
	}

	public static boolean isFlagSet() {
		return flag;
	}

	public static boolean isFlagClear() {
		return !isFlagSet();
	}

	/**
	 * Each character is XORed with the key XORed with one of seven masks picked by index modulo 7,
	 * so index 7 reuses the mask of index 0; the result is interned.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		} while (++index < chars.length);
		return new String(chars).intern();
	}
}
