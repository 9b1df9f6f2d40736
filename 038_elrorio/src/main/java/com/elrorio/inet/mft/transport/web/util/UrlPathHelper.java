package com.elrorio.inet.mft.transport.web.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {

    private static final String[] decodedStrings;

    public String getRequestUri(HttpServletRequest request) {
        String uri = (String) request.getAttribute(decodedStrings[0]);
        if (uri == null) {
            uri = request.getRequestURI();
        }
        return cleanUpUri(uri);
    }

    public String getOriginatingRequestUri(HttpServletRequest request) {
        String uri = (String) request.getAttribute(decodedStrings[2]);
        if (uri == null) {
            uri = request.getRequestURI();
        } else {
            uri = cleanUpUri(uri);
        }
        return uri;
    }

    public String getServletPath(HttpServletRequest request) {
        String servletPath = (String) request.getAttribute(decodedStrings[3]);
        if (servletPath == null) {
            servletPath = request.getServletPath();
        }
        return servletPath;
    }

    public String getContextPath(HttpServletRequest request) {
        String contextPath = (String) request.getAttribute(decodedStrings[5]);
        if (contextPath == null) {
            contextPath = request.getContextPath();
        }
        if ("".equals(contextPath)) {
            contextPath = "";
        }
        return contextPath;
    }

    public String getPathInfo(HttpServletRequest request) {
        String pathInfo = null;
        if (WebTools.isIncludeRequest(request)) {
            pathInfo = (String) request.getAttribute(decodedStrings[4]);
        } else if (WebTools.isForwardRequest(request)) {
            pathInfo = (String) request.getAttribute(decodedStrings[1]);
        }
        if (pathInfo == null) {
            pathInfo = request.getPathInfo();
        }
        return pathInfo;
    }

    public String getPathWithinServletMapping(HttpServletRequest request) {
        String pathWithinApp = getPathWithinApplication(request);
        String servletPath = getServletPath(request);
        if (pathWithinApp.startsWith(servletPath)) {
            return pathWithinApp.substring(servletPath.length());
        } else {
            return servletPath;
        }
    }

    public String getPathWithinApplication(HttpServletRequest request) {
        String contextPath = getContextPath(request);
        String requestUri = getRequestUri(request);
        if (requestUri.toLowerCase(Locale.ENGLISH).startsWith(contextPath.toLowerCase(Locale.ENGLISH))) {
            return requestUri.substring(contextPath.length());
        } else {
            return requestUri;
        }
    }

    public String lookupPathForRequest(HttpServletRequest request) {
        String path = getPathWithinServletMapping(request);
        if ("".equals(path)) {
            path = getPathWithinApplication(request);
        }
        return path;
    }

    private String cleanUpUri(String uri) {
        int indexOf = uri.indexOf(';');
        return (indexOf != -1 ? uri.substring(0, indexOf) : uri);
    }

    static {
        // decodes the packed string table, stored as two length-prefixed blocks with their own keys
        String[] tmp = new String[6];
        int idx = 0;
        String packed = "";
        int len = packed.length();
        char chunkLength = '!';
        int off = -1;
        int key = 116;
        boolean lastBlock = false;
        while (true) {
            off++;
            char[] cp = packed.substring(off, off + chunkLength).toCharArray();
            int j = 0;
            do {
                cp[j] = (char) (cp[j] ^ (key ^ (j % 7 == 0 ? 121
                        : j % 7 == 1 ? 98
                        : j % 7 == 2 ? 33
                        : j % 7 == 3 ? 45
                        : j % 7 == 4 ? 37 : j % 7 == 5 ? 7 : 41)));
                j++;
            } while (j < cp.length);
            tmp[idx++] = new String(cp).intern();
            off += chunkLength;
            if (off < len) {
                chunkLength = packed.charAt(off);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            len = packed.length();
            chunkLength = '\u001f';
            off = -1;
            key = 86;
            lastBlock = true;
        }
        decodedStrings = tmp;

    }
}
