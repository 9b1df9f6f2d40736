package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {

    private HttpServletRequest request;

    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

    /**
     * Convenience utility to analyse the URL requested using information
     * provided by the given request.
     * @param request current HTTP request
     */
    public UrlPathHelper(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }

    public String getRequestUri() {
        String uri = (String) this.request.getAttribute(strings[3]);
        if (uri == null) {
            uri = this.request.getRequestURI();
        }
        int semicolonIndex = uri.indexOf(';');
        return (semicolonIndex != -1) ? uri.substring(0, semicolonIndex) : uri;
    }

    public String getServletPath() {
        String servletPath = (String) this.request.getAttribute(strings[1]);
        if (servletPath == null) {
            servletPath = this.request.getServletPath();
        }
        return servletPath;
    }

    public String getContextPath() {
        String contextPath = (String) this.request.getAttribute(strings[2]);
        if (contextPath == null) {
            contextPath = this.request.getContextPath();
        }
        return contextPath;
    }

    public String getPathInfo() {
        String pathInfo = (String) this.request.getAttribute(strings[0]);
        if (pathInfo == null) {
            pathInfo = this.request.getPathInfo();
        }
        return pathInfo;
    }

    public String getPathWithinServletMapping() {
        String pathWithinApp = getPathWithinApplication();
        String servletPath = getServletPath();
        if (pathWithinApp.startsWith(servletPath)) {
            return pathWithinApp.substring(servletPath.length());
        } else {
            return servletPath;
        }
    }

    public String getPathWithinApplication() {
        String contextPath = getContextPath();
        String requestUri = getRequestUri();
        if (requestUri.toLowerCase().startsWith(contextPath.toLowerCase())) {
            // Normal case: URI contains context path.
            return requestUri.substring(contextPath.length());
        } else {
            return requestUri;
        }
    }

    public String lookupPathForRequest() {
        String pathWithinServletMapping = getPathWithinServletMapping();
        return ("".equals(pathWithinServletMapping) ? getPathWithinApplication() : pathWithinServletMapping);
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
