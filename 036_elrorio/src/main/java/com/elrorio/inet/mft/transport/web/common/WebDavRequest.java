package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.RegistryCounter;
import com.elrorio.util.EventBus;
import com.elrorio.util.RawCallback;
import com.elrorio.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavRequest extends RegistryCounter {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private String domain;
    private String login;
    private String password;
    private static final String[] stringTable;
    // Decodes the masked string constants.
    static {
        int StringsArrayIndex = 0; String pass_string = ""; String[] strings = new String[2]; int activeFlag = 1; while(activeFlag >= 0) { int i = 0; char[] chars; for(chars = pass_string.toCharArray(); i < chars.length; i++) { int key; switch(i % 5) { case 1: key = 29; break; case 2: key = 88; break; case 3: key = 88; break; case 4: key = 73; break; default: key = 86; } chars[i] = (char)(chars[i] ^ key); }  String InitString = (new String(chars)).intern(); switch(activeFlag) { case 0: strings[StringsArrayIndex] = InitString; activeFlag = -1; break; default: { strings[StringsArrayIndex] = InitString; pass_string = ""; activeFlag = 0; StringsArrayIndex = 1; } } }  stringTable = strings;
    }

    public WebDavRequest(EventBus eventBus, HttpServletRequest request, HttpServletResponse response) {
        super(eventBus);
        this.request = request;
        Assert.notNull(response);
        this.response = response;
        this.parseCredentials(request.getHeader(stringTable[1]));
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

    public HttpServletResponse getResponse() {
        return this.response;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public WebDavRequest fire() {
        this.prepare();
        this.dispatch();
        return this;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getLogin() {
        return this.login;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    protected void accept(RawCallback callback) {
        ((WebDavRequest.Handler)callback).handle(this);
    }

    private void parseCredentials(String authorization) {
        int activeFlag = WebMsg.activeFlag;
        if (authorization != null && authorization.trim().length() != 0) {
            String passString = StringUtils.newString(Base64Format.parseData(authorization.substring(authorization.indexOf(" ") + 1)), stringTable[0]);
            int passIndex = passString.indexOf(58);
            if (passIndex != -1) {
                String usernameWithDomain = passString.substring(0, passIndex);
                String password = passString.substring(passIndex + 1);
                int domainSep = usernameWithDomain.lastIndexOf(64);
                if (domainSep != -1) {
                    this.login = usernameWithDomain.substring(0, domainSep);
                    this.domain = usernameWithDomain.substring(domainSep + 1);
                    this.password = password;
                    if (0 == activeFlag) {
                        return;
                    }
                }

                domainSep = password.indexOf(58);
                if (domainSep != -1) {
                    this.login = usernameWithDomain;
                    this.password = password.substring(0, domainSep);
                    this.domain = password.substring(domainSep + 1);
                    if (0 == activeFlag) {
                        return;
                    }
                }

                this.login = usernameWithDomain;
                this.password = password;
            }

        }
    }

    public interface Handler extends RawCallback {
        void handle(WebDavRequest request);
    }
}
