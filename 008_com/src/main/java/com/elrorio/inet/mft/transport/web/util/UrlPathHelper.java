package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

/**
 * Use this utility class to do URL mapping-relevant parsing of the path of the current request and servlets. In web applications, the path is broken into several
 * pieces that contain relevant mapping information and the parts that can be ignored.
 */
public class UrlPathHelper {

    //@off
    private static final String[] attributeNames = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
         };
    //@on

    private HttpServletRequest request;

    /**
     * Main constructor.
     *
     * @param request the request to be examined.
     */
    public UrlPathHelper(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }

    /**
     * Returns the 'requestUri' of the <code>HttpServletRequest</code>.
     *
     * @return requestUri taken from <code>HttpServletRequest</code>.
     */
    public String getRequestUri() {
        String uri = (String)request.getAttribute(attributeNames[2]);
        if (uri == null) {
            uri = request.getRequestURI();
        }
        return cleanUpUri(uri);
    }

    /**
     * Returns the originating request URI.
     *
     * @return request URI.
     */
    public String getOriginatingRequestUri() {
        String uri = (String)request.getAttribute(attributeNames[0]);
        if (uri == null) {
            return request.getRequestURI();
        }
        return cleanUpUri(uri);
    }

    /**
     * Returns the 'servletPath' of the <code>HttpServletRequest</code>.
     *
     * @return servlet path.
     */
    public String getServletPath() {
        String servletPath = (String)request.getAttribute(attributeNames[3]);
        return servletPath != null ? servletPath : request.getServletPath();
    }

    /**
     * Returns the 'contextPath' of the <code>HttpServletRequest</code>.
     *
     * @return context path.
     */
    public String getContextPath() {
        String contextPath = (String)request.getAttribute(attributeNames[1]);
        if (contextPath == null) {
            contextPath = request.getContextPath();
        }

        if ("".equals(contextPath)) {
            contextPath = "";
        }

        return contextPath;
    }

    /**
     * Returns the 'pathInfo' of the <code>HttpServletRequest</code>.
     *
     * @return path info.
     */
    public String getPathInfo() {
        String pathInfo = (String)request.getAttribute(attributeNames[4]);
        return pathInfo != null ? pathInfo : request.getPathInfo();
    }

    /**
     * Returns the path within the servlet mapping of the request.
     *
     * @return path within the servlet mapping.
     */
    public String getPathWithinServletMapping() {
        String pathWithinApproot = getPathWithinApplication();
        String servletPath = getServletPath();
        if (pathWithinApproot.startsWith(servletPath)) {
            return pathWithinApproot.substring(servletPath.length());
        }
        else {
            return servletPath;
        }
    }

    /**
     * Returns the path within the application of the request.
     *
     * @return path within the application.
     */
    public String getPathWithinApplication() {
        String contextPath = getContextPath();
        String requestUri = getRequestUri();
        if (requestUri.toLowerCase().startsWith(contextPath.toLowerCase())) {
            return requestUri.substring(contextPath.length());
        }
        else {
            return requestUri;
        }
    }

    /**
     * Searches the path that should be used to find a matching handler for the request.
     *
     * @return lookup path.
     */
    public String lookupPathForRequest() {
        String pathWithinServletMapping = getPathWithinServletMapping();
        return "".equals(pathWithinServletMapping) ? getPathWithinApplication() : pathWithinServletMapping;
    }

    private String cleanUpUri(String uri) {
        int semicolonIndex = uri.indexOf(';');
        return (semicolonIndex != -1 ? uri.substring(0, semicolonIndex) : uri);
    }

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x73);
        }
        return result;
    }

    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        byte[] keys = { 26, 5, 126, 50, 115 };
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char)(result[i] ^ keys[i % keys.length]);
        }
        return new String(result).intern();
    }

}
