package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mftserver.operation.authentication.credentials.WebDavCredentials;
import com.elrorio.util.Base64Format;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler3;
import com.elrorio.util.Marker2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnhandledEventException;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavRequest implements EventHandler3<WebDavRequest.Handler> {

	private final WebDavCredentials credentials;
	private final HttpServletRequest request;
	private final HttpServletResponse response;


	public static class InvalidCredentialsException extends EventException {

		private static final long serialVersionUID = 8399710296749609606L;

		public InvalidCredentialsException(EventHandler3 sender, Throwable t) {
			super(sender, t);
		}
	}


	private static WebDavCredentials parse(HttpServletRequest request) throws AuthenticationDataNotFoundException {
		WebDavCredentials result = null;

		String authString = request.getHeader(authStrings[0]);
		if (authString != null) {
			int blankPos = authString.indexOf(" ");
			if (blankPos > 0) {
				String basic = authString.substring(0, blankPos);
				if (authStrings[1].equalsIgnoreCase(basic)) {
					String base64 = authString.substring(blankPos + 1);
					String decodec = new String(Base64Format.parseData(base64), StandardCharsets.UTF_8);
					int colonPos = decodec.indexOf(':');
					if(colonPos != -1) {
						String usernamePart = decodec.substring(0, colonPos);
						String passwordPart = decodec.substring(colonPos + 1);
						int atPos = usernamePart.lastIndexOf('@');
						String userName, domain, password;
						if (atPos != -1) {
							domain = usernamePart.substring(atPos + 1);
							userName = usernamePart.substring(0, atPos);
							password = passwordPart;
							result = new WebDavCredentials(domain, userName, password);
						} else {
							colonPos = passwordPart.indexOf(':');
							if (colonPos != -1) {
								domain = passwordPart.substring(colonPos + 1);
								password = passwordPart.substring(0, colonPos);
								result = new WebDavCredentials(domain, usernamePart, password);
							}
						}
					}
				}
			}
		}

		if (result == null) throw new AuthenticationDataNotFoundException();
		else return result;
	}


	public static class AuthenticationDataNotFoundException extends Exception {

		private static final long serialVersionUID = 8767250551618858396L;
		public AuthenticationDataNotFoundException() { }
	}

	public static WebDavRequest fromHttpRequest(HttpServletRequest request, HttpServletResponse response) throws AuthenticationDataNotFoundException {
		return new WebDavRequest(parse(request), request, response);
	}


	public WebDavRequest(WebDavCredentials credentials, HttpServletRequest request, HttpServletResponse response) {
		Parameters.assertNotNull(credentials);
		this.credentials = credentials;
		Parameters.assertNotNull(request);
		this.request = request;
		Parameters.assertNotNull(response);
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	@Override
	public boolean accept(Handler handler, EventContext context) throws EventException {
		handler.handle(this, context);
		return true;
	}

	@Override
	public void onNotHandled() throws EventException {
		throw new UnhandledEventException(this);
	}

	public static interface Handler extends Marker2 {
		
		public void handle(WebDavRequest request, EventContext context) throws EventException;
	}

	public WebDavCredentials getCredentials() {
		return credentials;
	}
	
	private static final String[] authStrings;
	// Decodes the packed string table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int segmentLength = 13;
		int position = -1;

		for (;;) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 14;
						break;
				}
				chars[index] = (char) (chars[index] ^ (71 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			break;
		}
		authStrings = decoded;
	}
}
