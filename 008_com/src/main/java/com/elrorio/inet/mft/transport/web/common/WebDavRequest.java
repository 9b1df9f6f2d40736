package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Event for receiving request with user authentication credentials
 * parsed from a request header.
 */
public class WebDavRequest extends AbstractEvent {

	public interface Handler extends EventHandler {

		/**
		 * Processes specified request.
		 *
		 * @param request request
		 */
		void handle(WebDavRequest request);

	}

	private final HttpServletRequest request;
	private final HttpServletResponse response;

	private String domain;
	private String login;
	private String password;

	private static final String[] headerAndCharset = new String[]{
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars(""))};

	/**
	 * Creates new request event for specified context and servlet request and
	 * servlet response.
	 *
	 * @param eventContext  event context
	 * @param request       servlet request
	 * @param response      servlet response
	 */
	public WebDavRequest(EventContext eventContext, HttpServletRequest request, HttpServletResponse response) {
		super(eventContext);
		this.request = request;
		Assert.notNull(response);
		this.response = response;
		parseCredentials(request.getHeader(headerAndCharset[1]));
	}

	/**
	 * Returns request, which caused this event.
	 *
	 * @return request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Returns response for this event.
	 *
	 * @return response
	 */
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * Marks this event as being handled.
	 *
	 * @see AbstractEvent#setHandled()
	 */
	public void setHandled() {
		super.setHandled();
	}

	/**
	 * Fires this request to process.
	 *
	 * @return request instance
	 * @throws HandleException if an error occured while handling request
	 */
	public WebDavRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	/**
	 * Returns authentication domain for this request.
	 *
	 * @return domain or null if not found
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Returns authentication login for this request.
	 *
	 * @return login or null if not found
	 */
	public String getLogin() {
		return login;
	}

	/**
	 * Returns authentication password for this request.
	 *
	 * @return password or null if not found
	 */
	public String getPassword() {
		return password;
	}

	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	private void parseCredentials(String value) {
        boolean debug = WebMsg.debug;
		// base64 encoded credentials follow the first space
		if (value == null || value.trim().length() == 0) {
			return;
		}

		value = value.substring(value.indexOf(" ") + 1);
		value = StringTools.decode(Base64Format.parseData(value), headerAndCharset[0]);

		int index1 = value.indexOf(':');
		if (index1 != -1) {
			String part1 = value.substring(0, index1);
			String part2  = value.substring(index1 + 1);

            int index2 = part1.indexOf('@');
            if (index2 != -1) {
                login = part1.substring(0, index2);
                domain  = part1.substring(index2 + 1);
                password = part2;
                if (!debug) { return; }
            }

			int index3 = part2.indexOf(':');
            if (index3 != -1) {
                login = part1;
                password = part2.substring(0, index3);
                domain  = part2.substring(index3 + 1);
                if (!debug) { return; }
            }

            login = part1;
            password = part2;

		}
	}

	private static char[] toObfuscatedChars(String str) {
		char[] arr = str.toCharArray();

		if (arr.length < 2) {
			// one-character strings carry an extra xor
			arr[0] = (char) (0x74 ^ arr[0]);
		}

		return arr;
	}

	private static String xorDecode(char[] arr) {
		char key;
		char[] obfStr = arr;

		for (int i = 0, len = obfStr.length; i < len; ++i) {
			switch(i % 5) {
				case 0: key = 0x6a; break;
				case 1: key = 0x76; break;
				case 2: key = 0x01; break;
				case 3: key = 't'; break;
				default: key = 't';
			}
			obfStr[i] ^= key;
		}

		return new String(obfStr).intern();
	}

}
