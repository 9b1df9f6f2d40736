package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

    private static final String ENCODING_PARAM;
    private static final String FORCE_ENCODING_PARAM;
    private String encoding;
    private boolean forceEncoding;
    private static final String[] strings;

    static {
        // Decodes the string constants used by this class.
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char pieceLength = '\b';
        int position = -1;
        int base = 124;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 55;
                        break;
                    case 4:
                        key = 73;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < encodedLength) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            pieceLength = '\r';
            position = -1;
            base = 32;
            secondBlock = true;
        }
        strings = decoded;
        ENCODING_PARAM = strings[0];
        FORCE_ENCODING_PARAM = strings[3];
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        encoding = filterConfig.getInitParameter(strings[1]);
        forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(strings[2]));
    }

    @Override
    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return (encoding == null) || !forceEncoding;
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {

        if ( request.getCharacterEncoding() == null )
            request.setCharacterEncoding(encoding);

        response.setCharacterEncoding(encoding);
        filterChain.doFilter(request, response);
    }


}
