package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {
    //region Constants
    private static final String INCLUDE_REQUEST_URI_ATTR = decodeString(toMaskedChars(""));
    private static final String INCLUDE_CONTEXT_PATH_ATTR = decodeString(toMaskedChars(""));
    private static final String INCLUDE_SERVLET_PATH_ATTR = decodeString(toMaskedChars(""));
    private static final String INCLUDE_PATH_INFO_ATTR = decodeString(toMaskedChars(""));

    private static final char SEMICOLON = ';';
    //endregion

    //region Fields
    private HttpServletRequest request;
    //endregion

    //region Constructors/Initializers
    public UrlPathHelper(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }
    //endregion

    //region Path Methods
    public String getRequestUri() {
        String requestUri = (String) request.getAttribute(INCLUDE_REQUEST_URI_ATTR);

        if (requestUri == null) {
            requestUri = request.getRequestURI();
        }

        int semicolonIndex = requestUri.indexOf(SEMICOLON);
        return (semicolonIndex != -1 ? requestUri.substring(0, semicolonIndex) : requestUri);
    }

    public String getServletPath() {
        String servletPath = (String) request.getAttribute(INCLUDE_SERVLET_PATH_ATTR);

        if (servletPath == null) {
            servletPath = request.getServletPath();
        }

        return servletPath;
    }

    public String getContextPath() {
        String contextPath = (String)  request.getAttribute(INCLUDE_CONTEXT_PATH_ATTR);
        if (contextPath == null) {
            contextPath = request.getContextPath();
        }

        return contextPath;
    }

    public String getPathInfo() {
        String pathInfo = (String) request.getAttribute(INCLUDE_PATH_INFO_ATTR);

        if (pathInfo == null) {
            pathInfo = request.getPathInfo();
        }

        return pathInfo;
    }

    public String getPathWithinServletMapping() {
        String pathWithinApp = getPathWithinApplication();
        String servletPath = getServletPath();

        if (pathWithinApp.startsWith(servletPath))
            return pathWithinApp.substring(servletPath.length());

        return servletPath;
    }

    public String getPathWithinApplication() {
        String contextPath = getContextPath();
        String requestUri = getRequestUri();

        if (requestUri.toLowerCase().startsWith(contextPath.toLowerCase()))
            return requestUri.substring(contextPath.length());

        return requestUri;
    }

    public String lookupPathForRequest() {
        String lookupPath = getPathWithinServletMapping();

        if ("".equals(lookupPath))
            lookupPath = getPathWithinApplication();

        return lookupPath;
    }
    //endregion

    //region Strings
    //region Common Strings
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        char[] masked = chars;

        if (masked.length < 2)
            masked[0] = (char) (masked[0] ^ ' ');

        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = decoded.length;

        for (int index = 0; length > index; ++index) {
            char[] target = decoded;
            int position = index;
            char current = decoded[index];

            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 32;
                    break;
                default:
                    key = 32;
                    break;
            }

            target[position] = (char) (current ^ key);
        }

        return (new String(decoded)).intern();
    }
    //endregion
    //endregion
}
