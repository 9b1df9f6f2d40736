package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.RegistryCounter;
import com.elrorio.util.EventBus;
import com.elrorio.util.RawCallback;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebRequest extends RegistryCounter {

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private final HttpServletRequest request;
    private final RequestContext requestContext;
    private final HttpServletResponse response;
    private final ResponseContext responseContext;

    public WebRequest(EventBus eventBus, HttpServletRequest request, HttpServletResponse response) {
        super(eventBus);
        Assert.notNull(request);
        this.request = request;
        this.requestContext = new RequestContext(this.request);
        Assert.notNull(response);
        this.response = response;
        this.responseContext = new ResponseContext(this.response);
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public ResponseResult getResponseResult() {
        return responseContext.getResult();
    }

    public String getDomain() {
        String domain = getParameterValue(strings[1]);
        if (domain != null)
            return domain;
        Principal principal = requestContext.getPrincipal();
        return (principal != null)? principal.domain: null;
    }

    public String getLogin() {
        return getParameterValue(strings[2]);
    }

    public String getPassword() {
        return getParameterValue(strings[0], "");
    }

    /**
     * Returns captcha input.
     *
     * @return captcha input.
     */
    public String getCaptchaInput() {
        return getParameterValue(strings[3], "");
    }

    /**
     * Returns captcha challenge.
     *
     * @return captcha challenge.
     */
    public String getCaptchaChallenge() {
        return getParameterValue(strings[5], "");
    }

    public String getContinuePath() {
        return getParameterValue(strings[6]);
    }

    public boolean isHttpScheme() {
        return strings[4].equalsIgnoreCase(request.getScheme());
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public WebRequest fire() throws Exception {
        prepare();
        dispatch();
        return this;
    }

    @Override
    protected void accept(RawCallback callback) {
        ((Handler) callback).handle(this);
    }

    //  PRIVATE

    private String getParameterValue(String parameter) {
        if (WebTools.isForwardRequest(request)) {
            String value = (String) request.getAttribute(parameter);
            if (value != null) {
                return value;
            }
        }
        return requestContext.getParameter(parameter);
    }

    private String getParameterValue(String parameter, String defaultValue) {
        String value = getParameterValue(parameter);
        return value != null? value: defaultValue;
    }

    // Strings are stored XOR-masked and unmasked at class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 1);
                    break;
                case 1:
                    c = (char) (c ^ 121);
                    break;
                case 2:
                    c = (char) (c ^ 87);
                    break;
                case 3:
                    c = (char) (c ^ 108);
                    break;
                default:
                    c = (char) (c ^ 46);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    //  NESTED

    public static interface Handler extends RawCallback {
        void handle(WebRequest request);
    }
}
