/*
 * Replaces multipart requests with a wrapper from a resolver whose class name comes from the
 * "multipartResolver" init parameter, then runs the rest of the chain with that wrapper. A
 * MultipartException thrown while parsing or further down the chain is handled by forwarding to
 * the configured error page. The wrapper is always passed back to the resolver for cleanup. init
 * configures the resolver with the maximum upload size and a temporary directory, and must succeed
 * before any request is filtered.
 */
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
    private static final String RESOLVER_CLASS_PARAM = "multipartResolver";
    private static final String MAX_UPLOAD_SIZE_PARAM = "maxUploadSize";
    private static final String UPLOAD_TMP_DIR_PARAM = "uploadTempDir";
    private static final String ERROR_PAGE_PARAM = "errorPage";
    private static final String SERVLET_TMP_DIR_KEY = "javax.servlet.context.tempdir";

    /**
     * Used when maxUploadSize is missing or not a number; it is handed to the resolver unchanged.
     */
    private static final long DEFAULT_UPLOAD_SIZE = -1;

    private MultipartResolver resolver;
    private String errorPage;

    public void init(FilterConfig config) throws ServletException {
        try {
            // A missing class name, a failed instantiation or a class that is not a
            // MultipartResolver ends up in the catch below, so the filter fails to start.
            resolver = (MultipartResolver) Class.forName(config.getInitParameter(RESOLVER_CLASS_PARAM)).newInstance();
            resolver.setMaxUploadSize(getMaxUploadSize(config));
            resolver.setUploadTempDir(getUploadTempDir(config));
            errorPage = config.getInitParameter(ERROR_PAGE_PARAM);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            // The request variable is reassigned so that the error forward and the cleanup in
            // finally both see the wrapper. If resolveMultipart itself throws, they see the
            // original request.
            if (resolver.isMultipart(request))
                request = resolver.resolveMultipart(request);
            chain.doFilter(request, response);
        } catch (MultipartException e) {
            handleMultipartError(request, response);
        } finally {
            // Runs after success, a forwarded error or any other exception. It only acts on a
            // MultipartHttpServletRequest, which includes a request that was already
            // multipart-wrapped when it arrived.
            cleanupMultipart(request);
        }
    }

    private void handleMultipartError(ServletRequest request, ServletResponse response) throws IOException,
            ServletException {
        RequestDispatcher dispatcher = request.getRequestDispatcher(errorPage);
        // Without a dispatcher the multipart error is reported as a ServletException rather than
        // as the error page.
        if (dispatcher == null)
            throw new ServletException("Couldn't get <RequestDispatcher> for " + errorPage);
        dispatcher.forward(request, response);
    }

    private void cleanupMultipart(HttpServletRequest request) {
        if (request instanceof MultipartHttpServletRequest)
            resolver.cleanupMultipart((MultipartHttpServletRequest) request);
    }

    private long getMaxUploadSize(FilterConfig config) {
        try {
            // Long.parseLong throws NumberFormatException for a null argument as well, so an
            // absent parameter also gets the default.
            return Long.parseLong(config.getInitParameter(MAX_UPLOAD_SIZE_PARAM));
        } catch (NumberFormatException e) {
            return DEFAULT_UPLOAD_SIZE;
        }
    }

    private File getUploadTempDir(FilterConfig config) {
        String param = config.getInitParameter(UPLOAD_TMP_DIR_PARAM);
        File dir = (File) config.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);
        // An explicit uploadTempDir parameter takes precedence over the container's temporary
        // directory attribute.
        return param != null ? new File(param) : dir;
    }
}
