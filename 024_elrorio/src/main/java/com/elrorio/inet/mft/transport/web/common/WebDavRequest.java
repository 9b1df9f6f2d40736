package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavRequest extends AbstractEvent {

    private static final String AUTHORIZATION_HEADER = decodeString(stringToChars("")); //$NON-NLS-1$

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    private final String domain;
    private final String login;
    private final String password;

    public WebDavRequest(EventContext context,
                         HttpServletRequest request,
                         HttpServletResponse response) {
        super(context);
        Assert.notNull(request);
        this.request = request;
        Assert.notNull(response);
        this.response = response;

        String[] credentials = parseCredentials();

        domain = credentials[0];
        login = credentials[1];
        password = credentials[2];
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public WebDavRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private String[] parseCredentials() {
        String header = request.getHeader(AUTHORIZATION_HEADER);
        if (header == null)
            return new String[]{null, null, null};
        String[] arr = StringTools.decode(Base64Format.parseData(
                header.substring(header.indexOf(" ") + 1)), credentialsCharset)
                                             .split(""); //$NON-NLS-1$
        if (arr.length == 3)
            return new String[]{arr[2], arr[0], arr[1]};
        if (arr.length == 2) {
            int splitPos = arr[0].lastIndexOf('@');
            if (splitPos >= 0 && splitPos < arr[0].length() - 1)
                return new String[]{arr[0].substring(splitPos + 1), arr[0].substring(0,
                        splitPos), arr[1]};
            else
                return new String[]{null, arr[0], arr[1]};
        }
        return new String[]{null, arr[0], ""}; //$NON-NLS-1$
    }

    private static final String credentialsCharset = decodeString(stringToChars("")); //$NON-NLS-1$

    // Decodes an obfuscated string literal.
    private static char[] stringToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x6f;
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 16;
                    break;
                }
                case 1: {
                    key = 58;
                    break;
                }
                case 2: {
                    key = 100;
                    break;
                }
                case 3: {
                    key = 3;
                    break;
                }
                default: {
                    key = 111;
                }
            }
            result[i] ^= ((char) key);
        }
        return new String(result).intern();
    }

}
