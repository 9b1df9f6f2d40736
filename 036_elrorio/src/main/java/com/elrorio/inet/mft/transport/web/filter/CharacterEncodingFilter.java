package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter implementation that sets the request and response character encoding to the configured encoding
 * when encoding is forced.
 */
public class CharacterEncodingFilter extends OncePerRequestFilter {

    private static final String FORCE_ENCODING_PARAM = decode("");
    private static final String ENCODING_PARAM = decode("");

    private String encoding;
    private boolean forceEncoding;

    public void init(FilterConfig config) throws ServletException {
        encoding = config.getInitParameter(ENCODING_PARAM);
        forceEncoding = Boolean.valueOf(config.getInitParameter(FORCE_ENCODING_PARAM));
    }

    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return encoding == null || !forceEncoding;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding(encoding);
        }
        response.setCharacterEncoding(encoding);
        chain.doFilter(request, response);
    }

    // Strings are stored XOR-masked and unmasked at class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 64);
                    break;
                case 1:
                    c = (char) (c ^ 3);
                    break;
                case 2:
                    c = (char) (c ^ 23);
                    break;
                case 3:
                    c = (char) (c ^ 94);
                    break;
                default:
                    c = (char) (c ^ 123);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
