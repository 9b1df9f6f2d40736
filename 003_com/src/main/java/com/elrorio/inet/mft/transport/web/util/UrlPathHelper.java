package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {

    public UrlPathHelper(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }

    public String getRequestUri() {
        String urlPath = (String)request.getAttribute(STRINGS[2]);
        if (urlPath == null) {
            urlPath = request.getRequestURI();
        }
        int jsessionidIndex = urlPath.indexOf(';');
        return (jsessionidIndex != -1 ? urlPath.substring(0, jsessionidIndex) : urlPath);
    }

    public String getServletPath() {
        String servletPath = (String)request.getAttribute(STRINGS[1]);
        return (servletPath != null ? servletPath : request.getServletPath());
    }

    public String getContextPath() {
        String contextPath = (String)request.getAttribute(STRINGS[0]);
        return (contextPath != null ? contextPath : request.getContextPath());
    }

    public String getPathInfo() {
        String pathInfo = (String)request.getAttribute(STRINGS[3]);
        return (pathInfo != null ? pathInfo : request.getPathInfo());
    }

    public String getPathWithinServletMapping() {
        String pathWithinApp = getPathWithinApplication();
        String servletPath   = getServletPath();
        return (pathWithinApp.startsWith(servletPath)) ? pathWithinApp.substring(servletPath.length()) : servletPath;
    }

    public String getPathWithinApplication() {
        String contextPath = getContextPath();
        String requestUri  = getRequestUri();
        String path = requestUri.toLowerCase().startsWith(contextPath.toLowerCase()) ? requestUri.substring(contextPath.length()) : requestUri;
        return path;
    }

    public String lookupPathForRequest() {
      String previous = getPathWithinServletMapping();
      return "".equals(previous) ? getPathWithinApplication() : previous;
    }

    private HttpServletRequest request;

    private static final String[] STRINGS;

    static {
        char ac[] = toKeyChars("");
        char ac1[] = toKeyChars("");
        char ac2[] = toKeyChars("");
        char ac3[] = toKeyChars("");
        STRINGS = (
                new String[]
                        {
                            decode(ac),
                            decode(ac1),
                            decode(ac2),
                            decode(ac3)
                        }
            );
    }

    private static char[] toKeyChars(String variable) {
        char ac[];
        int j = (ac = variable.toCharArray()).length;
        if (j < 2) {
            ac[0] = (char) (ac[0] ^ '\r');
        }
        return ac;
    }

    private static String decode(char ac[]) {
        int length = ac.length;
        char ac1[] = ac;
        for (int j = 0; j < length; j++) {
            char c2;
            int key;
            c2 = ac1[j];
            switch (j % 5) {
                case 0: // '\0'
                    key = '\030';
                    break;

                case 1: // '\001'
                    key = 'v';
                    break;

                case 2: // '\002'
                    key = ':';
                    break;

                case 3: // '\003'
                    key = '%';
                    break;

                default:
                    key = '\r';
                    break;
            }
            ac1[j] = (char)(c2 ^ key);
        }
        return (new String(ac1)).intern();
    }
}
