package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

    private static final String FORCE_ENCODING_PARAM;
    private static final String ENCODING_PARAM;

    private String encoding;
    private boolean forceEncoding;

    public void init(FilterConfig config) throws ServletException {
        encoding = config.getInitParameter(stringTable2[3]);
        forceEncoding = Boolean.valueOf(config.getInitParameter(stringTable2[1]));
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

    private static final String[] stringTable2;

    static {
        String[] table = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 13;
        int offset = -1;
        int key = 94;
        boolean secondPart = false;
        // each chunk is preceded by its length; the table is stored in two parts with different keys
        while (true) {
            offset++;
            table[count++] = decode(data.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (!secondPart) {
                data = "";
                dataLength = "".length();
                chunkLength = 8;
                offset = -1;
                key = 64;
                secondPart = true;
                continue;
            }
            break;
        }

        stringTable2 = table;

        ENCODING_PARAM = stringTable2[2];
        FORCE_ENCODING_PARAM = stringTable2[0];
    }

    // XOR-decodes one chunk of the obfuscated string table
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
