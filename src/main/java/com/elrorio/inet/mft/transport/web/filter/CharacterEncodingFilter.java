package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter
    extends OncePerRequestFilter {

    private static final String ENCODING_PARAM;
    private static final String FORCE_ENCODING_PARAM;

    private String encoding;
    private boolean forceEncoding;

    private static final String[] strings;

    static {
        // The strings are stored encoded in two length-prefixed blocks and decoded once here.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\r';
        int offset = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\r';
            offset = -1;
            key = 86;
            lastBlock = true;
        }
        strings = decoded;
        FORCE_ENCODING_PARAM = strings[2];
        ENCODING_PARAM = strings[3];
    }

    @Override
    public void init(FilterConfig config)
        throws ServletException {
        encoding = config.getInitParameter(strings[1]);
        forceEncoding = Boolean.valueOf(config.getInitParameter(strings[0]));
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
    protected void doFilterInternal(HttpServletRequest request,
        HttpServletResponse response,
        FilterChain chain)
        throws IOException, ServletException {

        try {
            if (request.getCharacterEncoding() == null) {
                request.setCharacterEncoding(encoding);
            }
        } catch (IOException e) {
            throw rethrowIoException2(e);
        }
        response.setCharacterEncoding(encoding);
        chain.doFilter(request, response);
    }

    private static IOException rethrowIoException2(IOException e) {
        return e;
    }

}
