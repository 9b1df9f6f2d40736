package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public abstract class AbstractTwitterAction extends AbstractAction {

	private static final String[] STRINGS;

	private String consumerKey;
	private String consumerSecret;
	private String accessToken;
	private String accessTokenSecret;

	protected AbstractTwitterAction(String name) {
		super(name);
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	public void setAccessTokenSecret(String accessTokenSecret) {
		this.accessTokenSecret = accessTokenSecret;
	}

	protected String truncate(String s, int length) {
		try {
			try {
				if (s == null || s.length() <= length) {
					return s;
				}
				return s.substring(0, length);

			} catch (IllegalArgumentException e) {
				throw passThrough(e);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}

	}

	protected Response sendRequest(URL url, String method, Map<String, String> parameters) throws Exception {
		ServiceBuilder builder = new ServiceBuilder().provider(TwitterApi.class);
		builder.apiKey(consumerKey).apiSecret(consumerSecret);
		OAuthService service = builder.build();
		OAuthRequest request = createRequest(url, method, parameters);

		Token token = new Token(accessToken, accessTokenSecret);
		service.signRequest(token, request);

		org.scribe.model.Response response = request.send();

		return new Response(response.getCode(), response.getBody());
	}

	private OAuthRequest createRequest(URL url, String method, Map<String, String> parameters) throws Exception {
		try {
			if (STRINGS[3].equalsIgnoreCase(method)) {
				return createGetRequest(url, parameters);
			}
		} catch (Exception e) {
			throw passThrough(e);
		}

		try {
			if (STRINGS[1].equalsIgnoreCase(method)) {
				return createPostRequest(url, parameters);
			}
		} catch (Exception e) {
			throw passThrough(e);
		}

		throw new IllegalArgumentException(STRINGS[2] + method);
	}

	private OAuthRequest createGetRequest(URL url, Map<String, String> parameters) throws Exception {
		String groupName = ActionGroupName.current();
		if (!parameters.isEmpty()) {

			String existingQuery = url.getQuery();
			StringBuilder queryBuilder = new StringBuilder(existingQuery != null ? existingQuery : "");
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				queryBuilder.append(entry.getKey()).append("").append(entry.getValue());
				// without a group name the URL is left unchanged
				if (groupName == null) {
					return new OAuthRequest(Verb.GET, url.toExternalForm());
				}
			}

			String query = queryBuilder.toString();

			try {
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
						query, null);
				url = uri.toURL();
			} catch (URISyntaxException e) {
				logger.warning(e.getMessage());
			}
		}

		return new OAuthRequest(Verb.GET, url.toExternalForm());
	}

	private OAuthRequest createPostRequest(URL url, Map<String, String> parameters) {
		OAuthRequest request = new OAuthRequest(Verb.POST, url.toExternalForm());
		String groupName = ActionGroupName.current();
		request.addHeader(STRINGS[0], STRINGS[4]);
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// without a group name no body parameters are added
			if (groupName == null) {
				return request;
			}
			request.addBodyParameter(entry.getKey(), entry.getValue());
		}
		return request;
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	protected static class Response {

		private static final int SC_OK = 200;

		public final int code;
		public final String message;

		public Response(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public boolean error() {
			return this.code != SC_OK;
		}
	}

	// decodes the class's string constants
	static {
		String[] strings = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\f';
		int index = -1;
		int key = 100;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 70;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += partLength) < encodedLength) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0003';
			index = -1;
			key = 33;
			secondPart = true;
		}

		STRINGS = strings;
	}
}
