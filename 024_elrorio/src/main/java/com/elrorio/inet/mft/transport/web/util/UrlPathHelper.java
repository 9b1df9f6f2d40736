package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper class for resolving paths for use in HTTP requests.
 * 
 */
public class UrlPathHelper {

	private static final String[] attributeKeys;
	
	static {
		attributeKeys = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
		};
	}
	
	private HttpServletRequest request;

	public UrlPathHelper(HttpServletRequest request) {
		Assert.notNull(request);
		this.request = request;
	}

	public String getRequestUri() {
		String uri = (String)request.getAttribute(attributeKeys[2]);
		if (uri == null) {
			uri = request.getRequestURI();
		}
		int semicolonIndex = uri.indexOf(';');
		return (semicolonIndex != -1 ? uri.substring(0, semicolonIndex) : uri);
	}

	public String getServletPath() {
		String servletPath = (String)request.getAttribute(attributeKeys[3]);
		if (servletPath == null) {
			servletPath = request.getServletPath();
		}
		return servletPath;
	}

	public String getContextPath() {
		String contextPath = (String)request.getAttribute(attributeKeys[0]);
		if (contextPath == null) {
			contextPath = request.getContextPath();
		}
		if ("".equals(contextPath)) {
			contextPath = "";
		}
		return contextPath;
	}


	/**
	 * Return the path info of the request, taken from a request attribute
	 * if present, otherwise from the request itself.
	 * @return the path info
	 */
	public String getPathInfo() {
		String pathInfo = (String)request.getAttribute(attributeKeys[1]);
		if (pathInfo == null) {
			pathInfo = request.getPathInfo();
		}
		return pathInfo;
	}

	/**
	 * Return the path within the servlet mapping for the request,
	 * i.e. the part of the path within the application beyond the servlet path,
	 * or the servlet path if the application path does not start with it.
	 * @return the path within the servlet mapping
	 */
	public String getPathWithinServletMapping() {
		String pathWithinApp = getPathWithinApplication();
		String servletPath = getServletPath();
		if (pathWithinApp.startsWith(servletPath)) {
			// Normal case: URI contains servlet path.
			return pathWithinApp.substring(servletPath.length());
		}
		else {
			// Special case: URI is different from servlet path.
			return servletPath;
		}
	}

	/**
	 * Return the path within the web application for the request.
	 * @return the path within the web application
	 */
	public String getPathWithinApplication() {
		String contextPath = getContextPath();
		String requestUri = getRequestUri();
		if (requestUri.toLowerCase().startsWith(contextPath.toLowerCase())) {
			return requestUri.substring(contextPath.length());
		}
		else {
			// Special case: rather unusual.
			return requestUri;
		}
	}


	/**
	 * Return the lookup path for the request: the path within the servlet mapping,
	 * or the path within the application if that is empty.
	 * @return the path within the servlet mapping, or the plain path inside the context
	 */
	public String lookupPathForRequest() {
		String pathWithinMapping = getPathWithinServletMapping();
		return ("".equals(pathWithinMapping) ? getPathWithinApplication() : pathWithinMapping);
	}
	
    private static char[] toXorChars(String text) {
    	char[] chars = text.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 0x41;
    	}
    	
    	return chars;
    }

    private static String decodeString(char[] chars) {
    	for( int i=0, len=chars.length; i<len; i++ ) {
    		 switch( i % 5  ) {
    			case 0 : chars[i] ^= 0x2a; break;
    			case 1 : chars[i] ^= 0x51; break;
    			case 2 : chars[i] ^= 0x43; break;
    			case 3 : chars[i] ^= 0x6b; break;
    			case 4 : chars[i] ^= 0x41; break;
    		}
    	}
    	
    	return new String(chars).intern();
    }
}
