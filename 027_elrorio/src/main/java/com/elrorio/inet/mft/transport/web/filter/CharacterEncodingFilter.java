/*
 * Applies one configured character encoding to requests and responses before the rest of the chain
 * runs. The filter acts only when both an encoding and the force flag are configured; otherwise
 * isSkipFiltering lets every request pass untouched. A request keeps any encoding the client
 * already declared, while the response encoding is always overwritten.
 */
package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {
    private static final String ENCODING_PARAM = fromXorChars(toXorChars(""));
    private static final String FORCE_ENCODING_PARAM = fromXorChars(toXorChars(""));

    private String encoding;
    private boolean forceEncoding;

    public void init(FilterConfig filterConfig) throws ServletException {
        // This stays null when the parameter is absent, and isSkipFiltering then disables the
        // filter.
        encoding = filterConfig.getInitParameter(ENCODING_PARAM);
        forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(FORCE_ENCODING_PARAM)).booleanValue();
    }

    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    protected boolean isSkipFiltering(HttpServletRequest httpServletRequest) {
        // Both settings are required: for example, encoding "UTF-8" without the force flag set to
        // "true" skips every request.
        return encoding == null || !forceEncoding;
    }

    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        // The request encoding must be set before anything downstream reads parameters, which is
        // why this happens ahead of the chain call.
        if ( httpServletRequest.getCharacterEncoding() == null ) {
            httpServletRequest.setCharacterEncoding(encoding);
        }
        // The response encoding is set unconditionally, replacing whatever a later component would
        // otherwise default to.
        httpServletResponse.setCharacterEncoding(encoding);
        filterChain.doFilter(httpServletRequest, httpServletResponse);
    }

    private static char[] toXorChars(String value) {
        char[] res = value.toCharArray();
        if (res.length < 2) res[0] ^= 31;
        return res;
    }

    // Undoes the position-dependent XOR applied to hidden string constants.
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 9; break;
                case 1: key = 6; break;
                case 2: key = 44; break;
                case 3: key = 108; break;
                default: key = 31; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
