package com.elrorio.inet.mft.transport.web.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {
    private static final String[] attributeNames;

    // The names are stored as two packed strings of length-prefixed, XOR-masked chunks.
    static {
        String[] values = new String[6];
        int count = 0;
        String packed = "";
        int chunkLength = '"';
        int index = 0;
        boolean secondPart = false;
        while (true) {
            values[count++] = decrypt(packed.substring(index, index + chunkLength), 120);
            index += chunkLength;
            if (index < packed.length()) {
                chunkLength = packed.charAt(index);
                index++;
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            chunkLength = '!';
            index = 0;
        }
        attributeNames = values;
    }

    public String getRequestUri(HttpServletRequest request) {
        String uri = (String) request.getAttribute(attributeNames[4]);
        if (uri == null) {
            uri = request.getRequestURI();
        }

        return cleanUpUri(uri);
    }

    public String getOriginatingRequestUri(HttpServletRequest request) {
        String uri = (String) request.getAttribute(attributeNames[5]);
        if (uri == null) {
            return request.getRequestURI();
        }
        return cleanUpUri(uri);
    }

    public String getServletPath(HttpServletRequest request) {
        String servletPath = (String) request.getAttribute(attributeNames[2]);
        if (servletPath == null) {
            servletPath = request.getServletPath();
        }
        return servletPath;
    }

    public String getContextPath(HttpServletRequest request) {
        String contextPath = (String) request.getAttribute(attributeNames[0]);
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
            pathInfo = (String) request.getAttribute(attributeNames[1]);
        } else if (WebTools.isForwardRequest(request)) {
            pathInfo = (String) request.getAttribute(attributeNames[3]);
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
        }
        return servletPath;
    }

    public String getPathWithinApplication(HttpServletRequest request) {
        String contextPath = getContextPath(request);
        String requestUri = getRequestUri(request);
        if (requestUri.toLowerCase(Locale.ENGLISH).startsWith(
                contextPath.toLowerCase(Locale.ENGLISH))) {
            return requestUri.substring(contextPath.length());
        } else {
            return requestUri;
        }
    }

    public String lookupPathForRequest(HttpServletRequest request) {
        String lookupPath = getPathWithinServletMapping(request);
        if ("".equals(lookupPath)) {
            lookupPath = getPathWithinApplication(request);
        }
        return lookupPath;
    }

    private String cleanUpUri(String uri) {
        int ind = uri.indexOf(';');
        return (ind != -1) ? uri.substring(0, ind) : uri;
    }

    private static String decrypt(String str, int key) {
        char[] data = str.toCharArray();
        int i = 0;
        do {
            data[i] ^= key ^ keyAt(i);
            i++;
        } while (i < data.length);
        return new String(data).intern();
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 40;
            case 1:
                return 81;
            case 2:
                return 62;
            case 3:
                return 41;
            case 4:
                return 49;
            case 5:
                return 17;
            default:
                return 17;
        }
    }
}
