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

    public WebDavRequest(EventContext handlerList, HttpServletRequest request, HttpServletResponse response) {
        super(handlerList);
        int counter = WebMsg.sharedCounter;

        Assert.notNull(request);
        this.request = request;

        Assert.notNull(response);
        this.response = response;

        String[] authenticationArray = parseCredentials();
        domain = authenticationArray[0];
        login = authenticationArray[1];
        password = authenticationArray[2];

        if (counter != 0) {
            AbstractEvent.sharedCounter++;
        }
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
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

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public void setHandled() {
        super.setHandled();
    }

    public WebDavRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    private String[] parseCredentials() {
        String authHeader = request.getHeader(AUTHORIZATION_HEADER);
        if (authHeader == null) {
            return new String[] {null, null, null};
        }

        String encodedValue = authHeader.substring(authHeader.indexOf(" ") + 1);
        String decodedValue = StringTools.decode(Base64Format.parseData(encodedValue), decodeKey);
        String[] values = decodedValue.split("");
        if (values.length == 3) { // user, password, domain
            return new String[] { values[2], values[0], values[1] };
        }

        if (values.length == 2) { // user, password
            int index = values[0].lastIndexOf('@');
            if (index >= 0 && index < values[0].length() - 1) { // user@domain
                return new String[] { values[0].substring(index + 1), values[0].substring(0, index), values[1] };
            } else { // user without domain
                return new String[]{null, values[0], values[1]};
            }
        }

        return new String[]{ null, values[0], ""};
    }

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final String domain;
    private final String login;
    private final String password;
    private static final String decodeKey;
    private static final String AUTHORIZATION_HEADER;

    static {
        decodeKey = decodeString(toXorChars(""));
        AUTHORIZATION_HEADER = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x32;
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 30; break;
                case 1: key = 90; break;
                case 2: key = 34; break;
                case 3: key = 62; break;
                default: key = 50; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(WebDavRequest event);
    }
}
