package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter  extends OncePerRequestFilter {

    private static final String ENCODING_PARAM = decodeString(toXorChars(""));
    private static final String FORCE_ENCODING_PARAM = decodeString(toXorChars(""));
    private String encoding;
    private boolean forceEncoding;


    /**
     * Initializes <code>FilterConfig</code> instance.
     *
     * @param config the given FilterConfig instance
     * @throws javax.servlet.ServletException indicates that a servlet exception as occurred
     */
    public void init(FilterConfig config) throws ServletException {
        encoding = config.getInitParameter(ENCODING_PARAM);
        forceEncoding = Boolean.valueOf(config.getInitParameter(FORCE_ENCODING_PARAM)).booleanValue();
    }

    /**
     * Destroys filter
     */
    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    /**
     * Tells whether the given request should be skipped.
     *
     * @param req the given request instance
     * @return <tt>true</tt> if the given request should be skipped, <tt>false</tt> otherwise
     */
    protected boolean isSkipFiltering(HttpServletRequest req) {
        return encoding == null || !forceEncoding;
    }

    /**
     * Performs character encoding of the given request
     *
     * @param req the given request instance
     * @param resp the given response instance
     * @param chain filter chain
     * @throws IOException indicates an io related failure
     * @throws ServletException indicates a servlet error
     */
    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
        throws IOException, ServletException {
        String enc = req.getCharacterEncoding();
        if (enc == null)
            req.setCharacterEncoding(encoding);
        resp.setCharacterEncoding(encoding);
        chain.doFilter(req, resp);
    }

    private static char[] toXorChars(String x) {
        char source[] = x.toCharArray();
        if(source.length <  2)
            source[0] ^= 7;
        return source;
    }

    private static String decodeString(char source[]) {
        for(int i1 = 0; i1 < source.length; i1++) {
            char c = source[i1];
            int ii = 0;
            switch(i1 % 5) {
            case 0:
                ii = 91;
                break;

            case 1:
                ii = 100;
                break;

            case 2:
                ii = 40;
                break;

            case 3:
                ii = 125;
                break;

            case 4:
            default:
                ii = 7;
                break;
            }
            c = (char)(c ^ ii);
            source[i1] = c;
        }

        return (new String(source)).intern();
    }

}
