package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.AbstractEventListener;
import com.elrorio.util.EventBus;
import com.elrorio.util.Event;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavRequest extends AbstractEventListener {

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private String domain;
    private String login;
    private String password;

    private static final String credentialsHeader = decodeHeaderName();

    public WebDavRequest(EventBus eventBus, HttpServletRequest request, HttpServletResponse response) {
        super(eventBus);
        this.request = request;
        Assert.notNull(response);
        this.response = response;
        parseCredentials(request.getHeader(credentialsHeader));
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

    public WebDavRequest fire() {
        dispatchToHandlers();
        verifyHandled();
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
    protected void accept(Event e) {
        ((Handler) e).handle(this);
    }

    private void parseCredentials(String header) {
        if (header != null && header.trim().length() != 0) {
            String credentials = new String(Base64Format.parseData(header.substring(header.indexOf(" ") + 1)), StandardCharsets.UTF_8);
            int idx = credentials.indexOf(':');
            if (idx != -1) {
                String desc = credentials.substring(0, idx);
                String pwd = credentials.substring(idx + 1);
                int domBeg = desc.lastIndexOf('@');
                if (domBeg != -1) {
                    login = desc.substring(0, domBeg);
                    domain = desc.substring(domBeg + 1);
                    password = pwd;
                } else {
                    int pwdEnd = pwd.indexOf(':');
                    if (pwdEnd != -1) {
                        login = desc;
                        password = pwd.substring(0, pwdEnd);
                        domain = pwd.substring(pwdEnd + 1);
                    } else {
                        login = desc;
                        password = pwd;
                    }
                }
            }
        }
    }

    // Decodes the header name used for the credentials.
    private static String decodeHeaderName() {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (41 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public interface Handler extends Event {

        void handle(WebDavRequest request);
    }
}
