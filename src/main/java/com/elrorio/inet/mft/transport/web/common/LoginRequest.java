package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Login request.
 */
public class LoginRequest {

	private static final String DOMAIN_PARAM    = xorDecode(toObfuscatedChars(""));
	private static final String LOGIN_PARAM     = xorDecode(toObfuscatedChars(""));
	private static final String PASSWORD_PARAM  = xorDecode(toObfuscatedChars(""));
	private static final String UI_PARAM        = xorDecode(toObfuscatedChars(""));
	private static final String APPLET_UI       = xorDecode(toObfuscatedChars(""));
	private static final String URL_PARAM       = xorDecode(toObfuscatedChars(""));

	private final RequestContext requestContext;
	private final ResponseContext responseContext;

	/**
	 * Creates new login request from specified web request.
	 *
	 * @param request request
	 */
	public LoginRequest(WebRequest request) {
		requestContext = request.getRequestContext();
		responseContext = request.getResponseContext();
	}

	/**
	 * Returns request context.
	 *
	 * @return request context
	 */
	public RequestContext getRequestContext() {
		return requestContext;
	}

	/**
	 * Returns real request.
	 *
	 * @return request
	 */
	public HttpServletRequest getRequest() {
		return requestContext.getRequest();
	}

	/**
	 * Returns response context.
	 *
	 * @return response context
	 */
	public ResponseContext getResponseContext() {
		return responseContext;
	}

	/**
	 * Returns response.
	 *
	 * @return response
	 */
	public HttpServletResponse getResponse() {
		return responseContext.getResponse();
	}


	/**
	 * Returns response result.
	 *
	 * @return response result
	 */
	public ResponseResult getResponseResult() {
		return responseContext.getResult();
	}

	/**
	 * Returns authentication domain.
	 *
	 * @return domain
     */
	public String getDomain() {
		return requestContext.getParameter(DOMAIN_PARAM);
	}

	/**
	 * Returns login.
	 *
	 * @return login
     */
	public String getLogin() {
		return requestContext.getParameter(LOGIN_PARAM);
	}

	/**
	 * Returns password.
	 *
	 * @return password
     */
	public String getPassword() {
		String p = requestContext.getParameter(PASSWORD_PARAM);
		return p != null ? p : "";
	}

	/**
	 * Returns user interface type.
	 *
	 * @return ui type
     */
	public String getUiType() {
		return requestContext.getParameter(UI_PARAM);
	}
	
	/**
	 * Returns true if applet ui was requested.
	 *
	 * @return true if applet ui was requested
     */
	public boolean isAppletUi() {
		return APPLET_UI.equals(getUiType());
	}

	/**
	 * Returns url.
	 *
	 * @return URL
     */
	public String getUrl() {
		return requestContext.getParameter(URL_PARAM);
	}

	private static char[] toObfuscatedChars(String str) {
		char[] arr = str.toCharArray();

		if (arr.length < 2) {
			// one-character strings carry an extra xor
			arr[0] = (char) (0x75 ^ arr[0]);
		}

		return arr;
	}

	private static String xorDecode(char[] arr) {
		char key;
		char[] obfStr = arr;

		for (int i = 0, len = obfStr.length; i < len; ++i) {
			switch(i % 5) {
				case 0: key = 'D'; break;
				case 1: key = 'h'; break;
				case 2: key = '-'; break;
				case 3: key = '2'; break;
				default: key = 'u';
			}
			obfStr[i] ^= key;
		}

		return new String(obfStr).intern();
	}

}
