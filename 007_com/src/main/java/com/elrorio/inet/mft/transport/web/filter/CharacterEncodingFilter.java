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
    private static final String[] configStrings;

    @Override
    public void init(FilterConfig config) throws ServletException {
        encoding = config.getInitParameter(configStrings[2]);
        forceEncoding = Boolean.valueOf(config.getInitParameter(configStrings[1]));
    }

    @Override
    public void destroy() {
        encoding = null;
        forceEncoding = false;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return encoding == null || !forceEncoding;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding(encoding);
        }
        response.setCharacterEncoding(encoding);
        filterChain.doFilter(request, response);
    }

    // Decodes the packed string table: two data blocks, the first with key 37, the second with key 66
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\b';
        int position = -1;
        int key = 37;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            position = -1;
            key = 66;
            secondBlock = true;
        }
        configStrings = decoded;
        ENCODING_PARAM = configStrings[0];
        FORCE_ENCODING_PARAM = configStrings[3];
    }
}
