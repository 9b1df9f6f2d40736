package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {

    private HttpServletRequest request;

    public UrlPathHelper(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
    }

    
    public String getRequestUri() {
        String uri = (String)request.getAttribute(strings[1]);
        if (uri == null) {
            uri = request.getRequestURI();
        }
        int semicolonIndex = uri.indexOf(';');
        return (semicolonIndex != -1 ? uri.substring(0, semicolonIndex) : uri);
    }

    
    public String getServletPath() {
        String servletPath = (String)request.getAttribute(strings[0]);
        if (servletPath != null){
            return servletPath;
        }
        return request.getServletPath();
    }

    
    public String getContextPath() {
        String contextPath = (String)request.getAttribute(strings[2]);
        if (contextPath != null){
            return contextPath;
        }
        return request.getContextPath();
    }

    
    public String getPathInfo() {
        String pathInfo = (String)request.getAttribute(strings[3]);
        if (pathInfo != null){
            return pathInfo;
        }
        return request.getPathInfo();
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
        String result = getPathWithinServletMapping();
        if ("".equals(result)) {
            result = getPathWithinApplication();
        }
        return result;
    }

    private static final String[] strings = new String[]{
            (UrlPathHelper.decodeString(UrlPathHelper.decodeChars(""))),
            (UrlPathHelper.decodeString(UrlPathHelper.decodeChars(""))),
            (UrlPathHelper.decodeString(UrlPathHelper.decodeChars(""))),
            (UrlPathHelper.decodeString(UrlPathHelper.decodeChars(""))),
    };


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= '\u0011';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 52 :
                    (i % 5 == 1) ? 90 :
                            (i % 5 == 2) ? 108 :
                                    (i % 5 == 3) ? 35 :
                                            '\u0011';
        }
        return new String(chars).intern();
    }

}
