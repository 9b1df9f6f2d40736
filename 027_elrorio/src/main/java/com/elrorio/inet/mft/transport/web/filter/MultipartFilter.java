/*
 * Turns multipart upload requests into resolved multipart requests before they reach the rest of
 * the chain. init loads a MultipartResolver implementation by class name and configures its size
 * limit and temporary directory. It takes the directory from an init parameter or from a
 * servlet-context attribute. For each multipart request, an upload progress token is created for
 * the request context and the request is replaced by the resolver's wrapper. A MultipartException
 * is logged, its token removed and the request forwarded to the configured error page. In every
 * case, a wrapper is handed back to the resolver for cleanup.
 */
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

    private static final String SERVLET_TMP_DIR_KEY = fromXorChars(toXorChars(""));
    private static final String UPLOAD_TMP_DIR_PARAM = fromXorChars(toXorChars(""));
    private static final String MAX_UPLOAD_SIZE_PARAM = fromXorChars(toXorChars(""));
    private static final String ERROR_PAGE_PARAM = fromXorChars(toXorChars(""));
    private static final String RESOLVER_CLASS_PARAM = fromXorChars(toXorChars(""));

    /**
     * This value is passed to the resolver when the size parameter is missing or not a whole
     * number.
     */
    private static final long DEFAULT_UPLOAD_SIZE = -1;
    private static final String errorPagePrefix = fromXorChars(toXorChars(""));
    private MultipartResolver resolver;
    private String errorPage;

    public void init(FilterConfig filterConfig) throws ServletException {
        try {
            String resolveClass = filterConfig.getInitParameter(RESOLVER_CLASS_PARAM);
            // The class needs a public no-argument constructor and must implement
            // MultipartResolver. A missing parameter, an unknown class or a wrong type each
            // surface as a ServletException from the catch below.
            resolver = (MultipartResolver) Class.forName(resolveClass).newInstance();
            resolver.setMaxUploadSize(getMaxUploadSize(filterConfig));
            resolver.setUploadTempDir(getUploadTempDir(filterConfig));
            errorPage = filterConfig.getInitParameter(ERROR_PAGE_PARAM);
        }
        catch (Exception e) {
            throw new ServletException(e);
        }
        // Flips the flag shared with OncePerRequestFilter when the event-side flag is set, so init
        // order among filters affects its value.
        if (AbstractEvent.eventFlag) {
            filterFlag = !filterFlag;
        }
    }

    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        try {
            // The token is created before resolving, so progress can be tracked while the resolver
            // reads the upload.
            if ( resolver.isMultipart(httpServletRequest) ) {
                UploadProgressToken.newInstance(new RequestContext(httpServletRequest));
                // Reassigning the local request lets the finally block see the wrapper. If
                // resolveMultipart throws, the variable still holds the plain request and cleanup
                // does nothing.
                httpServletRequest = resolver.resolveMultipart(httpServletRequest);
            }
            filterChain.doFilter(httpServletRequest, httpServletResponse);
        }
        catch (MultipartException e) {
            logMultipartError(e);
            // The error page is reached by forward, which requires a response that is not yet
            // committed.
            handleMultipartError(httpServletRequest, httpServletResponse);
        }
        finally {
            cleanupMultipart(httpServletRequest);
        }
    }

    private void handleMultipartError(ServletRequest httpServletRequest, ServletResponse httpServletResponse)
            throws IOException, ServletException {

        UploadProgressToken.removeToken(new RequestContext((HttpServletRequest) httpServletRequest));
        RequestDispatcher dispatcher = httpServletRequest.getRequestDispatcher(errorPage);
        // A path the container cannot dispatch to becomes a ServletException whose message ends
        // with that path.
        if ( dispatcher == null ) throw new ServletException(errorPagePrefix + errorPage);
        dispatcher.forward(httpServletRequest, httpServletResponse);
    }

    private void cleanupMultipart(HttpServletRequest httpServletRequest) {
        if ( httpServletRequest instanceof MultipartHttpServletRequest ) {
            resolver.cleanupMultipart((MultipartHttpServletRequest) httpServletRequest);
        }
    }

    private long getMaxUploadSize(FilterConfig filterConfig) {
        try {
            // Long.parseLong throws NumberFormatException for null as well as for text such as
            // "10MB", so both fall back to the default.
            return Long.parseLong(filterConfig.getInitParameter(MAX_UPLOAD_SIZE_PARAM));
        }
        catch (NumberFormatException e) {
            return DEFAULT_UPLOAD_SIZE;
        }
    }

    private File getUploadTempDir(FilterConfig filterConfig) {
        String dir = filterConfig.getInitParameter(UPLOAD_TMP_DIR_PARAM);
        File servletTmpDir = (File) filterConfig.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);
        // An explicit init parameter wins over the context attribute; with neither, the resolver
        // receives null.
        return dir != null ? new File(dir) : servletTmpDir;
    }

    private void logMultipartError(Throwable e) {
        Logger logger = Logger.getAnonymousLogger();
        // Logs the message and the full stack trace at WARNING through a fresh anonymous logger.
        logger.log(Level.WARNING, e.getMessage(), e);
    }

    private static char[] toXorChars(String value) {
        char[] res = value.toCharArray();
        if (res.length < 2) res[0] ^= '@';
        return res;
    }

    // Undoes the position-dependent XOR applied to hidden string constants.
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 32; break;
                case 1: key = 82; break;
                case 2: key = 9; break;
                case 3: key = 73; break;
                default: key = 64; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
