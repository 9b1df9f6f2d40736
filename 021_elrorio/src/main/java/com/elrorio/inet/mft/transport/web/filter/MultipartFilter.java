package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;

import java.io.File;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MultipartFilter extends OncePerRequestFilter {
    private static final String RESOLVER_CLASS_PARAM = toXorChars(xorDecode(""));
    private static final String MAX_UPLOAD_SIZE_PARAM = toXorChars(xorDecode(""));
    private static final String UPLOAD_TMP_DIR_PARAM = toXorChars(xorDecode(""));
    private static final String ERROR_PAGE_PARAM = toXorChars(xorDecode(""));
    private static final String SERVLET_TMP_DIR_KEY = toXorChars(xorDecode(""));
    private static final long DEFAULT_UPLOAD_SIZE = -1l;
    private MultipartResolver resolver;
    private String errorPage;
    private static final String ERROR_PAGE_PREFIX = toXorChars(xorDecode(""));

    public void init(FilterConfig filterConfig) throws ServletException {
        try {
            resolver = (MultipartResolver) Class.forName(filterConfig.getInitParameter(RESOLVER_CLASS_PARAM)).newInstance();
            resolver.setMaxUploadSize(getMaxUploadSize(filterConfig));
            resolver.setUploadTempDir(getUploadTempDir(filterConfig));
            errorPage = filterConfig.getInitParameter(ERROR_PAGE_PARAM);
        } catch (Exception ex) {
            throw new ServletException(ex);
        }
    }

    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        try {
            if (resolver.isMultipart(request)) {
                request = resolver.resolveMultipart(request);
            }
            filterChain.doFilter(request, response);
        } catch (MultipartException e) {
            handleMultipartError(request, response);
        } finally {
            cleanupMultipart(request);
        }
    }

    private void handleMultipartError(ServletRequest request, ServletResponse response) throws IOException,
            ServletException {
        RequestDispatcher dispatcher = request.getRequestDispatcher(errorPage);

        if (dispatcher == null) {
            throw new ServletException(ERROR_PAGE_PREFIX + errorPage);
        }
        dispatcher.forward(request, response);
    }

    private void cleanupMultipart(HttpServletRequest request) {
        if (request instanceof MultipartHttpServletRequest) {
            resolver.cleanupMultipart((MultipartHttpServletRequest) request);
        }
    }

    private long getMaxUploadSize(FilterConfig filterConfig) {
        try {
            return Long.parseLong(filterConfig.getInitParameter(MAX_UPLOAD_SIZE_PARAM));
        } catch (NumberFormatException e) {
            return DEFAULT_UPLOAD_SIZE;
        }
    }

    private File getUploadTempDir(FilterConfig filterConfig) {
        String param = filterConfig.getInitParameter(UPLOAD_TMP_DIR_PARAM);
        File dir = (File) filterConfig.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);

        return param != null
                ? new File(param)
                : dir;
    }

    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
