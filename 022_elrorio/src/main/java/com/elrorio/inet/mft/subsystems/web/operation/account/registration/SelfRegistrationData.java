package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.util.Parameters;

import java.net.URI;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class SelfRegistrationData {

    private static Parameters[] parametersCache;

    @FormParam("domain")
    public String domain;
    @FormParam("username")
    public String username;
    @FormParam("email")
    @DefaultValue("")
    public String emailAddress;
    @FormParam("login")
    @DefaultValue("")
    public String login;
    @FormParam("password")
    @DefaultValue("")
    public String password;
    @FormParam("confirmpwd")
    @DefaultValue("")
    public String confirmPassword;
    @FormParam("signupcaptcha")
    public String captchaInput;
    @FormParam("signuptoken")
    public String captchaChallenge;
    @FormParam("agreement")
    public boolean termsAgreed;
    public URI requestUri;

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getLogin() {
        return login;
    }

    public String getCaptchaChallenge() {
        return captchaChallenge;
    }

    static {
        if (getParametersCache() == null) {
            setParametersCache(new Parameters[2]);
        }
    }

    public static void setParametersCache(Parameters[] parametersCache) {
        SelfRegistrationData.parametersCache = parametersCache;
    }

    public static Parameters[] getParametersCache() {
        return parametersCache;
    }
}
