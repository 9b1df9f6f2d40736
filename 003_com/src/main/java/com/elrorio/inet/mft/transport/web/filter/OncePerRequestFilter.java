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
 * Filter base class that guarantees to be just executed once per request,
 * on any servlet container. It provides a doFilterInternal method with
 * HttpServletRequest and HttpServletResponse arguments.
 */
public abstract class OncePerRequestFilter implements Filter {
    protected static final String ALREADY_FILTERED_SUFFIX = decodeString(toXorChars(""));



    /**
     * Does the actual request filtering logic
     *
     *
     * @param req the servlet request we gold to process
     * @param resp the servlet response we compose request answer
     * @param chain the chain for filtering mechanism
     * @throws java.io.IOException if an input/output error occurs
     */
    protected abstract void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
        throws IOException, ServletException;

    /**
     * Custom implementation that indicates whether filter should be executed
     *
     * @param req the given request
     * @return always <code>false</code>
     */
    protected boolean isSkipFiltering(HttpServletRequest req) {
        return false;
    }

    /**
     * <p>Passes the request on unchanged if it was already filtered or should be skipped,
     * otherwise marks it as filtered and calls doFilterInternal.
     * </p>
     *
     * @param request  the servlet request we gold to process
     * @param response the servlet response we compose request response
     * @param chain    the filter chain
     */
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        if (isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest)) {
            chain.doFilter(request, response);
            if(!com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter.loopBreakFlag) {
                return;
            }
        }

        setAlreadyFiltered(httpRequest);

        doFilterInternal(httpRequest, httpResponse, chain);
    }

    /**
     * Returns attribute name to check once per request
     *
     * @return <code>getClass().getName()</code> plus <code>ALREADY_FILTERED_SUFFIX</code>
     */
    protected String getAlreadyFilteredAttributeName() {
        return getClass().getName() + ALREADY_FILTERED_SUFFIX;
    }

    private boolean isAlreadyFiltered(HttpServletRequest request) {
        return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest request) {
        request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }

    public static boolean loopBreakFlag;

    private static char[] toXorChars(String x) {
        char source[] = x.toCharArray();
        if(source.length < 2)
            source[0] ^= 0x3d;
        return source;
    }

    private static String decodeString(char source[]) {
        for(int i1 = 0; i1 < source.length; i1++) {
            char c = source[i1];
            int ii = 0;
            switch(i1 % 5) {
            case 0:
                ii = 69;
                break;

            case 1:
                ii = 42;
                break;

            case 2:
                ii = 124;
                break;

            case 3:
                ii = 72;
                break;

            case 4:
            default:
                ii = 61;
                break;
            }
            c = (char)(c ^ ii);
            source[i1] = c;
        }

        return (new String(source)).intern();
    }



}
