package com.elrorio.inet.mft.transport.web.multipart;

import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MultipartFilter extends OncePerRequestFilter {

    private Logger logger;
    private MultipartResolver resolver;
    private String errorPage;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger = Logger.getLogger("");
        try {
            initResolver(filterConfig);
            initErrorPage(filterConfig);
        } catch (Exception e) {
            logError(e);
            throw new UnavailableException(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        resolver = null;
        errorPage = null;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        try {
            if (resolver.isMultipart(request)) {
                request = resolver.resolveMultipart(request);
            }
            chain.doFilter(request, response);
        } catch (MultipartException e) {
            handleError(e, request, response);
        } finally {
            cleanupMultipart(request);
        }
    }

    private void handleError(MultipartException e, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logError(e);
        if (errorPage != null) {
            RequestDispatcher dispatcher = request.getRequestDispatcher(errorPage);
            if (dispatcher == null) {
                throw new ServletException("" + errorPage);
            }
            dispatcher.forward(request, response);
        }
    }

    private void cleanupMultipart(HttpServletRequest request) {
        if (request instanceof MultipartHttpServletRequest) {
            resolver.cleanupMultipart((MultipartHttpServletRequest) request);
        }
    }

    private void initResolver(FilterConfig filterConfig) throws Exception {
        resolver = (MultipartResolver) Class.forName(filterConfig.getInitParameter("")).newInstance();

        String uploadTempDir = filterConfig.getInitParameter("");
        resolver.setUploadTempDir((uploadTempDir != null ? new File(uploadTempDir) : WebTools.getTempDirectory(filterConfig.getServletContext())));

        String maxUploadSize = filterConfig.getInitParameter("");
        resolver.setMaxUploadSize(maxUploadSize != null && !maxUploadSize.isEmpty() ? Long.parseLong(maxUploadSize) : -1);

        String headerEncoding = filterConfig.getInitParameter("");
        resolver.setHeaderEncoding(headerEncoding != null && !headerEncoding.isEmpty() ? headerEncoding : null);
    }

    private void initErrorPage(FilterConfig filterConfig) {
        String errorPage = filterConfig.getInitParameter("");
        if (errorPage != null) {
            RequestDispatcher dispatcher = filterConfig.getServletContext().getRequestDispatcher(errorPage);
            if (dispatcher == null) {
                throw new IllegalArgumentException("" + errorPage);
            }
            this.errorPage = errorPage;
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, e.getMessage(), e);
        } else {
            logger.warning(e.getMessage());
        }
    }
}
