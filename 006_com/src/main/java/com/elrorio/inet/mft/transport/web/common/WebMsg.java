package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.SessionMessage;
import com.elrorio.inet.UserSession;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends SessionMessage {

	protected static final String ACTION_PARAM;
	private static boolean enabled;
    protected final RequestContext requestContext;
    protected final ResponseContext responseContext;
	private static final String[] fragments;

	// Decodes the string table used by this class.
	static {
		String[] parts = new String[2];
		int count = 0;
		String data = "";
		int end = "".length();
		char span = '\6';
		int i = -1;
		setEnabled(true);
		while (true) {
			i++;
			char[] compressed = data.substring(i, i + span).toCharArray();
			int read = 0;
			do {
				int decompressWithMask;
				switch (read % 7) {
					case 0:
						decompressWithMask = 82;
						break;
					case 1:
						decompressWithMask = 52;
						break;
					case 2:
						decompressWithMask = 90;
						break;
					case 3:
						decompressWithMask = 27;
						break;
					case 4:
						decompressWithMask = 41;
						break;
					case 5:
						decompressWithMask = 112;
						break;
					default:
						decompressWithMask = 2;
				}
				compressed[read] = (char) (compressed[read] ^ (109 ^ decompressWithMask));
				read++;
			} while (read < compressed.length);

			parts[count++] = new String(compressed).intern();
			if ((i += span) >= end) {
				break;
			}
			span = data.charAt(i);
		}
		fragments = parts;
		ACTION_PARAM = fragments[0];
	}

	protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
		this(requestContext.getSession(), requestContext, responseContext);
	}

	protected WebMsg(UserSession session, RequestContext requestContext, ResponseContext responseContext) {
		super(session);
		Assert.notNull(requestContext);
		this.requestContext = requestContext;
		Assert.notNull(responseContext);
		this.responseContext = responseContext;
	}

    public RequestContext getRequestContext() {
        return requestContext;
    }

	public HttpServletRequest getRequest() {
		return requestContext.getRequest();
	}

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public HttpServletResponse getResponse() {
		return responseContext.getResponse();
	}

	public ResponseResult getResult() {
		return responseContext.getResult();
	}

    public String getDomainName() {
        Principal user = requestContext.getPrincipal();
        return user != null ? user.domain : null;
    }

	protected boolean isFormSubmission(String httpParamName) {
		return !WebTools.isForwardRequest(requestContext.getRequest()) &&
				requestContext.isPostMethod() &&
				(requestContext.getParameter(httpParamName) != null ||
						httpParamName.equals(requestContext.getParameter(fragments[1])));
	}
	public static void setEnabled(boolean enabled) {
		WebMsg.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}
}
