package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter base class that is executed just once per request. It provides a
 * <em>doFilterInternal</em> method with HttpServletRequest and
 * HttpServletResponse arguments.
 * <p/>
 * The <em>doFilter</em> method will check whether the request has already
 * been filtered, and if not, call the <em>doFilterInternal</em> method.
 * <p/>
 * Subclasses may use the <em>getAlreadyFilteredAttributeName</em> method to
 * determine the "already filtered" request attribute name they should use when
 * operating on ServletRequest attributes.
 */
public abstract class OncePerRequestFilter implements Filter {
    protected static final String ALREADY_FILTERED_SUFFIX = ".AlreadyFiltered";

    /**
     * Filters request for
     * {@link OncePerRequestFilter#doFilterInternal(HttpServletRequest, HttpServletResponse, FilterChain)}
     * to do actual job.
     *
     * @param request  incoming servlet request
     * @param response outcoming servlet response
     * @param chain    the filter chain
     * @throws java.io.IOException if any I/O operation occurs
     */
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // The request is marked before doFilterInternal runs. A forward or include that re-enters
        // this filter on the same request then goes straight to the chain.
        if (!isAlreadyFiltered(httpRequest) && !isSkipFiltering(httpRequest)) {
            setAlreadyFiltered(httpRequest);
            doFilterInternal(httpRequest, httpResponse, chain);
        } else {
            chain.doFilter(request, response);
        }
    }

    protected String getAlreadyFilteredAttributeName() {
        // The attribute name is per subclass, so different filters never block each other. Two
        // instances of the same class share one mark.
        return getClass().getName() + ALREADY_FILTERED_SUFFIX;
    }

    /**
     * Skipped requests are not marked, so each later pass through this filter checks them again.
     */
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return false;
    }

    protected abstract void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain chain)
            throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest request) {
        // Any non-null value counts as already filtered.
        return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest request) {
        request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }
}
