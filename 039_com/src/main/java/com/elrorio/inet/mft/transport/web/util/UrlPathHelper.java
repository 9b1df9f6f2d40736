package com.elrorio.inet.mft.transport.web.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper {

    private static final String[] pathStrings;

    public String getRequestUri(HttpServletRequest request) {
        String uri = (String) request.getAttribute(UrlPathHelper.pathStrings[4]);
        if (uri == null)
            uri = request.getRequestURI();
        return cleanUpUri(uri);
    }

    public String getOriginatingRequestUri(HttpServletRequest request) {
        String uri = (String) request.getAttribute(UrlPathHelper.pathStrings[5]);
        if (uri == null) {
            return request.getRequestURI();
        }
        return cleanUpUri(uri);
    }


    public String getServletPath(HttpServletRequest request) {
        String servletPath = (String) request.getAttribute(UrlPathHelper.pathStrings[1]);
        if (servletPath == null)
            servletPath = request.getServletPath();
        return servletPath;
    }


    public String getContextPath(HttpServletRequest request) {
        String contextPath = (String) request.getAttribute(UrlPathHelper.pathStrings[2]);
        if (contextPath == null)
            contextPath = request.getContextPath();

        if ("".equals(contextPath)) {
            contextPath = "";
        }
        return contextPath;
    }


    public String getPathInfo(HttpServletRequest request) {
        String pathInfo = null;
        if (WebTools.isIncludeRequest(request)) {
            pathInfo = (String) request.getAttribute(UrlPathHelper.pathStrings[3]);

        } else if (WebTools.isForwardRequest(request)) {
            pathInfo = (String) request.getAttribute(UrlPathHelper.pathStrings[0]);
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

        else {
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
        String pathWithinApp = getPathWithinServletMapping(request);
        if ("".equals(pathWithinApp)) {
            pathWithinApp = getPathWithinApplication(request);
        }
        return pathWithinApp;
    }

    private String cleanUpUri(String uri) {
        int semicolonIndex = uri.indexOf(';');
        return (semicolonIndex != -1 ? uri.substring(0, semicolonIndex) : uri);
    }

    static {
        // Decodes the string table from two encoded blobs
        String[] decoded = new String[6];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u001f';
        int pos = -1;
        int key = 116;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int h = 0;
            do {
                int mask;
                switch (h % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[h] = (char) (chars[h] ^ (key ^ mask));
                h++;
            } while (h < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '!';
            pos = -1;
            key = 121;
            lastBlob = true;
        }
        pathStrings = decoded;
    }
}
