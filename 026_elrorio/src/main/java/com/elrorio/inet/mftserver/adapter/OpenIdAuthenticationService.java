package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.FormEncoder;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.SsoRedirectException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService implements AuthenticationService {
	private static final String ENCODED_STRINGS = "";
	private static final String ENCODED_STRINGS_2 = "";
	private static final String[] decodedStrings = getDecodedStrings();
	
	private static final int CONST_2 = 2;
	private final String signInUrl;
	private final String tokenUrl;
	private final String clientId;
	private final String clientSecret;
	private final UsernameConversionType usernameConversionType;

	public OpenIdAuthenticationService(String signInUrl, String tokenUrl, String clientId, String clientSecret, UsernameConversionType usernameConversionType) {
		super();
		Parameters.assertNotNull(signInUrl);
		this.signInUrl = signInUrl;
		Parameters.assertNotNull(tokenUrl);
		this.tokenUrl = tokenUrl;
		Parameters.assertNotNull(clientId);
		this.clientId = clientId;
		Parameters.assertNotNull(clientSecret);
		this.clientSecret = clientSecret;
		Parameters.assertNotNull(usernameConversionType);
		this.usernameConversionType = usernameConversionType;
	}
	
	@Override
	public AuthenticationResult authenticate(AuthenticationCredentials c) throws OperationException {
		try { {
		SsoCredentials ssoCredentials = (SsoCredentials) c;
		HttpSession session = ssoCredentials.getSession();
		String requestBaseUrl = requestBaseUrl(ssoCredentials);
		String existingState = (String) SessionAttribute.STATE.of(session);
		if (existingState == null) {
			String state = generateState();
			SessionAttribute.STATE.set(session, state);
			String signInPathAndQuery = String.format(decodedStrings[14], clientId, requestBaseUrl, state);
			java.net.URL receiptUrl = new java.net.URL(signInUrl + signInPathAndQuery);
			java.net.URI receiptUri = new java.net.URI(receiptUrl.getProtocol(), receiptUrl.getUserInfo(), receiptUrl.getHost(), receiptUrl.getPort(), receiptUrl.getPath(), receiptUrl.getQuery(), receiptUrl.getRef());
			throw new SsoRedirectException(receiptUri.toASCIIString());
		} else {
			String[] strings = decodedStrings;
			String returnedState = ssoCredentials.getParameter(strings[CONST_2]);
			verifyState(existingState, returnedState);
			String code = ssoCredentials.getParameter(strings[6]);
			OpenIdUserClaims claims = requestTokens(code, requestBaseUrl);
			String userId = usernameConversionType.applyTo(claims.subject);
			String username;
			try {
				username = claims.preferredUsername != null ? usernameConversionType.applyTo(claims.preferredUsername) : userId;
			} catch (Exception asdf) {
				throw passThrough(asdf);
			}
			return new AuthenticationResult(username,
					AuthenticationResult.Attributes.USER_ID.newAttribute(userId));
		}} } catch (Exception $ex) { throw OperationException.wrap($ex);
		}
	}

	private String requestBaseUrl(SsoCredentials ssoCredentials) throws Exception {
		java.net.URL requestUrl = ssoCredentials.getRequestUrl();
		java.net.URL baseUrl = new java.net.URL(requestUrl.getProtocol(), requestUrl.getHost(), requestUrl.getPort(), decodedStrings[8]);
		return baseUrl.toURI().normalize().toString();
	}

	private String generateState() {
		return UUID.randomUUID().toString().replace("", "");
	}

	private void verifyState(String existingState, String returnedState)
			throws Exception {
		try { {
		if (!existingState.equals(returnedState)) {
			throw new Exception(decodedStrings[5]);
		}} } catch (Exception asdf) { throw passThrough(asdf);
		}
	}

	private OpenIdUserClaims requestTokens(String code, String requestBaseUrl) throws Exception {
		HttpURLConnection conn = null;
		try { {
			String[] strings = decodedStrings;
			conn = openConnection4(strings[3], tokenUrl);
			conn.setRequestProperty(strings[12], strings[0]);
			Map<String,String> params = new LinkedHashMap<String, String>();
			params.put(strings[1], strings[9]);
			params.put(strings[11], clientId);
			params.put(strings[13], clientSecret);
			params.put(strings[10], code);
			params.put(strings[7], requestBaseUrl);
			byte[] body = FormEncoder.encode(params).getBytes(StandardCharsets.UTF_8);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			checkResponseCode(conn);
			return OpenIdClaimsParser.parseClaims(conn.getInputStream());
		}} finally {
			StreamCloser.close(conn);
		}
	}

	protected HttpURLConnection openConnection4(String method, String url) throws Exception {
		URL resolvedUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) resolvedUrl.openConnection();
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		return conn;
	}

	private void checkResponseCode(HttpURLConnection conn) throws Exception {
		try { {
		if (conn.getResponseCode() > 299) {
			throw new Exception(String.format(decodedStrings[4], conn.getResponseCode()));
		}} } catch (Exception accidentPacker) { throw passThrough(accidentPacker);
		}
	}

	private static boolean testMode;

	public static void setTestMode(boolean testMode) {
		OpenIdAuthenticationService.testMode = testMode;
	}

	public static boolean getTestMode() {
		return testMode;
	}

	public static boolean isProduction() {
		return !getTestMode();
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private static String[] getDecodedStrings() {
		String[] strings = new String[15];
		int count = decodeInto(strings, 0, ENCODED_STRINGS, 33, 53);
		decodeInto(strings, count, ENCODED_STRINGS_2, 13, 17);
		return strings;
	}

	// Each encoded segment is followed by a char holding the length of the next segment
	private static int decodeInto(String[] strings, int index, String data, int length, int key) {
		int start = 0;
		while (true) {
			char[] buf = data.substring(start, start + length).toCharArray();
			for (int j = 0; j < buf.length; j++) {
				buf[j] = (char) (buf[j] ^ (key ^ mask(j)));
			}
			strings[index++] = new String(buf).intern();
			start += length;
			if (start >= data.length()) {
				return index;
			}
			length = data.charAt(start);
			start++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 49;
			case 1:
				return 15;
			case 2:
				return 111;
			case 3:
				return 7;
			case 4:
				return 123;
			case 5:
				return 10;
			default:
				return 39;
		}
	}

}
