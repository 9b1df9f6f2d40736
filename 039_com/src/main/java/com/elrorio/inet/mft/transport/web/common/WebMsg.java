package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.Command2;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends Command2 {

	protected final RequestContext requestContext;
	protected final ResponseContext responseContext;

	private static Parameters[] parameters = null;

	protected final static String ACTION_PARAM;

	private static final String[] paramNames;
	// Decodes the packed string table.
	static {
		setParameters(null);

		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int segmentLength = 6;
		int position = -1;

		for (;;) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 16;
						break;
				}
				chars[index] = (char) (chars[index] ^ (31 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			break;
		}
		paramNames = decoded;

		ACTION_PARAM = paramNames[1];
	}

	protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
		this(requestContext.getSession(), requestContext, responseContext);
	}

	protected WebMsg(ServiceRegistry serviceRegistry, RequestContext requestContext, ResponseContext responseContext) {
		super(serviceRegistry);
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
		Principal principal = requestContext.getPrincipal();
		return principal != null ? principal.domain : null;
	}

	protected boolean isFormSubmission(String attr) {
		return !WebTools.isForwardRequest(requestContext.getRequest())
				&& requestContext.isPostMethod()
				&& (requestContext.getParameter(attr) != null
				|| attr.equals(requestContext.getParameter(paramNames[0])));
	}

public static void setParameters(Parameters[] parameters) {
	WebMsg.parameters = parameters;
}

public static Parameters[] getParameters() {
	return WebMsg.parameters;
}
}
