package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MultipartFilter extends OncePerRequestFilter {

    private static final String ERROR_PAGE_PARAM = decodeString(toXorChars(""));
    private static final String UPLOAD_TMP_DIR_PARAM = decodeString(toXorChars(""));
    private static final String MAX_UPLOAD_SIZE_PARAM = decodeString(toXorChars(""));
    private static final String RESOLVER_CLASS_PARAM = decodeString(toXorChars(""));
    private static final String SERVLET_TMP_DIR_KEY = decodeString(toXorChars(""));

    private static final String MISSING_DISPATCHER_PREFIX = decodeString(toXorChars(""));

    private static final long DEFAULT_UPLOAD_SIZE = -1L;

    private MultipartResolver resolver;
    private String errorPage;

    public void init(FilterConfig filterConfig) throws ServletException {
        final int flag = OncePerRequestFilter.bypassFlag;
        try {
            resolver = (MultipartResolver) Class.forName(filterConfig.getInitParameter(RESOLVER_CLASS_PARAM)).newInstance();
            resolver.setMaxUploadSize(getMaxUploadSize(filterConfig));
            resolver.setUploadTempDir(getUploadTempDir(filterConfig));
            errorPage = filterConfig.getInitParameter(ERROR_PAGE_PARAM);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        if (AbstractEvent.controlFlag != 0)
            OncePerRequestFilter.bypassFlag = (flag + 1);
    }

    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain) throws IOException, ServletException {
        try {
            if (resolver.isMultipart(req)) {
                // create upload progress token
                UploadProgressToken.newInstance(new RequestContext(req));
                req = resolver.resolveMultipart(req);
            }
            chain.doFilter(req, resp);
        } catch (MultipartException e) {
            logMultipartError(e);
            handleMultipartError(req, resp);
        } finally {
            cleanupMultipart(req);
        }
    }

    private void handleMultipartError(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
        UploadProgressToken.removeToken(new RequestContext((HttpServletRequest) req));
        RequestDispatcher rd = req.getRequestDispatcher(errorPage);
        if (rd == null) {
            throw new ServletException(MISSING_DISPATCHER_PREFIX + errorPage);
        }
        rd.forward(req, resp);
    }

    private void cleanupMultipart(HttpServletRequest req) {
        if (req instanceof MultipartHttpServletRequest) {
            resolver.cleanupMultipart((MultipartHttpServletRequest) req);
        }
    }

    private long getMaxUploadSize(FilterConfig filterConfig) {
        long maxUploadSize = DEFAULT_UPLOAD_SIZE;
        try {
            maxUploadSize = Long.parseLong(filterConfig.getInitParameter(MAX_UPLOAD_SIZE_PARAM));
        } catch (NumberFormatException e) {
            // return default value
        }
        return maxUploadSize;
    }

    private File getUploadTempDir(FilterConfig filterConfig) {
        String uploadTmpDirProp = filterConfig.getInitParameter(UPLOAD_TMP_DIR_PARAM);
        File uploadTmpDir = (File) filterConfig.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);
        return (uploadTmpDirProp != null ? new File(uploadTmpDirProp) : uploadTmpDir);
    }

    private void logMultipartError(Throwable t) {
        Logger.getAnonymousLogger().log(Level.WARNING, t.getMessage(), t);
    }

    private static char[] toXorChars(String data) {
        final int dataKey = 107;
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= dataKey;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        final char[] keys = new char[] {9, 82, 102, 18, 107};
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] = (char) (data[i] ^ keys[i % keys.length]);
        }
        return new String(data).intern();
    }
}
