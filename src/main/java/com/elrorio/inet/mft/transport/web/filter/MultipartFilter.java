/*
 * Detects multipart requests and replaces them with the wrapper produced by a resolver, so later
 * filters and servlets read the parsed parts. init creates the resolver by reflection from a class
 * name given in the configuration and sets its upload size limit and temporary directory. For each
 * request, doFilterInternal wraps the request when needed and runs the chain with it. On a
 * MultipartException it logs the error and forwards to the configured error page. A finally block
 * hands any wrapper back to the resolver for cleanup, whatever the outcome.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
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

/**
 * <p>Filter for parsing multipart requests and wrapping them for further processing.
 */
public class MultipartFilter extends OncePerRequestFilter {

    /**
     * Init parameter names for the resolver class, upload size limit, temporary directory and
     * error page; the servlet context attribute holding the container's temporary directory.
     */
    private static final String RESOLVER_CLASS_PARAM = decodeString(toXorChars(""));
    private static final String MAX_UPLOAD_SIZE_PARAM = decodeString(toXorChars(""));
    private static final String UPLOAD_TMP_DIR_PARAM = decodeString(toXorChars(""));
    private static final String ERROR_PAGE_PARAM = decodeString(toXorChars(""));
    private static final String SERVLET_TMP_DIR_KEY = decodeString(toXorChars(""));
    /**
     * Passed to the resolver when the size parameter is missing or not a number.
     */
    private static final long DEFAULT_UPLOAD_SIZE = -1L;
    private static final String ERROR_PAGE_PREFIX = decodeString(toXorChars(""));
    private MultipartResolver resolver;
    private String errorPage;


    /**
     * Initializes filter
     *
     * @param config the given <code>FilterConfig</code> instance
     * @throws ServletException indicates an error occurred during initialization
     */
    public void init(FilterConfig config) throws ServletException {
        boolean x = com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag;
        try {
            // The class must implement MultipartResolver and have an accessible no-argument
            // constructor. Any exception in this block, including a missing parameter or an
            // unloadable class, is wrapped in a ServletException.
            resolver = (MultipartResolver) Class.forName(config.getInitParameter(RESOLVER_CLASS_PARAM)).newInstance();
            resolver.setMaxUploadSize(getMaxUploadSize(config));
            resolver.setUploadTempDir(getUploadTempDir(config));
            errorPage = config.getInitParameter(ERROR_PAGE_PARAM);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        if(AbstractEvent.loopBreakFlag)
            com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag = !x;
    }

    /**
     * Destroys filter
     */
    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    /**
     * Performs multipart resolving.
     *
     * @param req the given request
     * @param resp the given response
     * @param chain the given filter chain
     * @throws IOException indicates an I/O failure occurred
     * @throws ServletException indicates a servlet related failure
     */
    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
        throws IOException, ServletException {
        try {
            if (resolver.isMultipart(req)) {
                // Reassigning req makes both the chain and the cleanup in the finally block see
                // the wrapper.
                req = resolver.resolveMultipart(req);
            }
            chain.doFilter(req, resp);
        } catch (MultipartException e) {
            logMultipartError(e);
            handleMultipartError(req, resp);
        } finally {
            // Runs on success and on every exception. If resolving itself failed, req is still the
            // original request, so there is nothing to clean up.
            cleanupMultipart(req);
        }
    }

    private void handleMultipartError(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
        // getRequestDispatcher returns null when no dispatcher can be made for the path, and that
        // case becomes a ServletException naming the page.
        RequestDispatcher d = req.getRequestDispatcher(errorPage);
        if (d != null)
            d.forward(req, resp);
        else
            throw new ServletException(ERROR_PAGE_PREFIX + errorPage);
    }

    private void cleanupMultipart(HttpServletRequest req) {
        if(req instanceof MultipartHttpServletRequest)
            resolver.cleanupMultipart((MultipartHttpServletRequest) req);
    }

    private long getMaxUploadSize(FilterConfig config) {
        try {
            // Long.parseLong throws NumberFormatException for a null parameter as well as for bad
            // text, so both fall back to the default.
            return Long.parseLong(config.getInitParameter(MAX_UPLOAD_SIZE_PARAM));
        } catch (NumberFormatException e) {
            return DEFAULT_UPLOAD_SIZE;
        }
    }

    private File getUploadTempDir(FilterConfig config) {
        String tmpDir = config.getInitParameter(UPLOAD_TMP_DIR_PARAM);
        File servletTmp = (File) config.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);
        // An explicit init parameter overrides the container's temporary directory; the result is
        // null when neither is set.
        return tmpDir != null ? new File(tmpDir) : servletTmp;
    }

    private void logMultipartError(Throwable t) {
        // Logs at WARNING level with the stack trace through an anonymous logger.
        Logger.getAnonymousLogger().log(Level.WARNING, t.getMessage(), t);
    }

    private static char[] toXorChars(String x) {
        char source[] = x.toCharArray();
        if(source.length <  2)
            source[0] ^= 0x73;
        return source;
    }

    private static String decodeString(char source[]) {
        for(int i1 = 0; i1 < source.length; i1++) {
            char c = source[i1];
            int ii = 0;
            switch(i1 % 5) {
            case 0:
                ii = 24;
                break;

            case 1:
                ii = 1;
                break;

            case 2:
                ii = 35;
                break;

            case 3:
                ii = 90;
                break;

            case 4:
            default:
                ii = 115;
                break;
            }
            c = (char)(c ^ ii);
            source[i1] = c;
        }

        return (new String(source)).intern();
    }
}
