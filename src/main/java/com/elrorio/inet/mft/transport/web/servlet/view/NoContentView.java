package com.elrorio.inet.mft.transport.web.servlet.view;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends {@link javax.servlet.http.HttpServletResponse#SC_NO_CONTENT} status in response to client.
 *
 */
public class NoContentView extends AbstractView {

    private static final String contentTypeString = decodeString(toCharBuffer(""));

    /**
     * Resets response, sets content type and no content status.
     * @param request  request to render
     * @param response response
     */
    public void render(HttpServletRequest request, HttpServletResponse response) {
        response.reset();
        response.setContentType(contentTypeString);
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    // Converts to characters; a string shorter than two characters gets its first character XOR-ed once more
    private static char[] toCharBuffer(String string) {
        char[] buf = string.toCharArray();
        if (buf.length < 2) buf[0] ^= 17;
        return buf;
    }

    // Decodes a string XOR-ed with a repeating key of five values
    private static String decodeString(char[] str) {
        for (int i = 0, size = str.length; i < size; i++) {
            switch (i%5) {
                case 0: str[i] ^= 56;
                    break;
                case 1: str[i] ^= 60;
                    break;
                case 2: str[i] ^= (65 ^ 51);
                    break;
                case 3: str[i] ^= 110;
                    break;
                default: str[i] ^= (121 ^ 104);
                    break;
            }
        }
        return new String(str).intern();
    }
}
