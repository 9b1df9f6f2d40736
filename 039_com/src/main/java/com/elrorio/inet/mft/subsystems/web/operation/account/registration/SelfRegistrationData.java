package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import java.net.URI;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class SelfRegistrationData {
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

    private static String[] checkTokens;

    static {
        if (getCheckTokens() != null) {
            setCheckTokens(new String[2]);
        }
    }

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

    public static void setCheckTokens(String[] checkTokens) {
        SelfRegistrationData.checkTokens = checkTokens;
    }

    public static String[] getCheckTokens() {
        return checkTokens;
    }
}
