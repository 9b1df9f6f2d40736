package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.util.event.AbstractEvent;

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

    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest processedRequest = httpServletRequest;
        try {
            if (resolver.isMultipart(httpServletRequest)) {
                processedRequest = resolver.resolveMultipart(httpServletRequest);
            }

            filterChain.doFilter(processedRequest, httpServletResponse);
        } catch (MultipartException ex) {
            handleMultipartError(processedRequest, httpServletResponse);
        } finally {
            cleanupMultipart(processedRequest);
        }
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        int counter = OncePerRequestFilter.sharedCounter;
        try {
            String className = filterConfig.getInitParameter(RESOLVER_CLASS_PARAM);
            Class clazz = Class.forName(className);
            resolver = (MultipartResolver)clazz.newInstance();
            resolver.setMaxUploadSize(getMaxUploadSize(filterConfig));
            resolver.setUploadTempDir(getUploadTempDir(filterConfig));
            errorPage = filterConfig.getInitParameter(ERROR_PAGE_PARAM);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        if (AbstractEvent.sharedCounter != 0) {
            counter++;
            OncePerRequestFilter.sharedCounter = counter;
        }
    }

    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    private void handleMultipartError(ServletRequest servletRequest, ServletResponse servletResponse) throws IOException, ServletException {
        RequestDispatcher dispatcher = servletRequest.getRequestDispatcher(errorPage);
        if (dispatcher == null) {
            throw new ServletException(errorMessagePrefix + errorPage);
        }
        dispatcher.forward(servletRequest, servletResponse);
    }

    private void cleanupMultipart(HttpServletRequest httpServletRequest) {
        if (httpServletRequest instanceof MultipartHttpServletRequest) {
            resolver.cleanupMultipart((MultipartHttpServletRequest)httpServletRequest);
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
        String uploadTmpDir = filterConfig.getInitParameter(UPLOAD_TMP_DIR_PARAM);
        File servletTmpDir = (File)filterConfig.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);
        return uploadTmpDir != null ? new File(uploadTmpDir) : servletTmpDir;
    }

    private MultipartResolver resolver;
    private String errorPage;

    private static final String RESOLVER_CLASS_PARAM;
    private static final String MAX_UPLOAD_SIZE_PARAM;
    private static final String UPLOAD_TMP_DIR_PARAM;
    private static final String ERROR_PAGE_PARAM;
    private static final String SERVLET_TMP_DIR_KEY;
    private static final long DEFAULT_UPLOAD_SIZE = -1;
    private static final String errorMessagePrefix;

    static {
        errorMessagePrefix = decodeString(toXorChars(""));
        MAX_UPLOAD_SIZE_PARAM = decodeString(toXorChars(""));
        ERROR_PAGE_PARAM = decodeString(toXorChars(""));
        RESOLVER_CLASS_PARAM = decodeString(toXorChars(""));
        SERVLET_TMP_DIR_KEY = decodeString(toXorChars(""));
        UPLOAD_TMP_DIR_PARAM = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x21;
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 57; break;
                case 1: key = 94; break;
                case 2: key = 91; break;
                case 3: key = 96; break;
                default: key = 33; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
