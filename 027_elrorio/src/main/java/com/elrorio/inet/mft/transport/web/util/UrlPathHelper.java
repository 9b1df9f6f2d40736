package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper class for URL path information.
 */
public class UrlPathHelper {

    private HttpServletRequest request;
    
    private static final String[] attributeNames = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public UrlPathHelper(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }

    public String getRequestUri() {
        String requestUri = (String) request.getAttribute(attributeNames[3]);
        if (requestUri == null) {
            requestUri = request.getRequestURI();
        }
        // drop everything from the first ';' (path parameters)
        int sinfo = requestUri.indexOf(';');
        if (sinfo != -1) {
            requestUri = requestUri.substring(0, sinfo);
        }
        return requestUri;
    }

    public String getServletPath() {
        String servletPath = (String) request.getAttribute(attributeNames[1]);
        if (servletPath != null) {
            return servletPath;
        } else {
            return request.getServletPath();
        }
    }

    public String getContextPath() {
        String contextPath = (String) request.getAttribute(attributeNames[0]);
        if (contextPath != null) {
            return contextPath;
        } else {
            return request.getContextPath();
        }
    }

    public String getPathInfo() {
        String pathInfo = (String) request.getAttribute(attributeNames[2]);
        if (pathInfo != null) {
            return pathInfo;
        } else {
            return request.getPathInfo();
        }
    }

    public String getPathWithinServletMapping() {
        String pathWithinApp = getPathWithinApplication();
        String servletPath = getServletPath();
        if (pathWithinApp.startsWith(servletPath)) {
            return pathWithinApp.substring(servletPath.length());
        }
        return servletPath;
    }

    public String getPathWithinApplication() {
        String contextPath = getContextPath();
        String requestUri = getRequestUri();
        if (requestUri.toLowerCase().startsWith(contextPath.toLowerCase())) {
            return requestUri.substring(contextPath.length());
        }
        return requestUri;
    }

    public String lookupPathForRequest() {
        String webApp = getPathWithinServletMapping();
        if ("".equals(webApp)) {
            webApp = getPathWithinApplication();
        }
        return webApp;
    }

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 111);
		}
		
		return chars; 
	}

	private static String xorDecode(char[] chars) {
		char c; int key;
		for (int i = 0, len = chars.length; i < len; i++) {
			c = chars[i];
			
			switch (i % 5) {
				case 0: key = 78; break;
				case 1: key = 82; break;
				case 2: key = 93; break;
				case 3: key = 11; break;
				default: key = 111; break;
			}
			
			chars[i] = (char)(c ^ key);
		}
		return new String(chars).intern();
	}	
}
