package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import java.net.URI;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class SelfRegistrationData {
    @FormParam(value = "domain")
    public String domain;
    @FormParam(value = "username")
    public String username;
    @FormParam(value = "email")
    @DefaultValue(value = "")
    public String emailAddress;
    @FormParam(value = "login")
    @DefaultValue(value = "")
    public String login;
    @FormParam(value = "password")
    @DefaultValue(value = "")
    public String password;
    @FormParam(value = "confirmpwd")
    @DefaultValue(value = "")
    public String confirmPassword;
    @FormParam(value = "signupcaptcha")
    public String captchaInput;
    @FormParam(value = "signuptoken")
    public String captchaChallenge;
    @FormParam(value = "agreement")
    public boolean termsAgreed;
    @FormParam(value = "companyName")
    public String companyName;
    public URI requestUri;

    static {
        if (initCheck() == 0) {
            setInitFlag(18);
        }

    }

        public String getDomain() {
                return this.domain;
        }

        public String getUsername() {
                return this.username;
        }

        public String getEmailAddress() {
                return this.emailAddress;
        }

        public String getLogin() {
                return this.login;
        }

        public String getCaptchaChallenge() {
                return this.captchaChallenge;
        }
        
        public String getCompanyName() {
            return this.companyName;
        }
        
        public static int getInitFlag() {
            return initFlag;
        }
        
        public static void setInitFlag(int initFlag) {
            SelfRegistrationData.initFlag = initFlag;
        }

    private static int initFlag;

    public static int initCheck() {
        if (getInitFlag() == 0) {
            return 80;
        }
        return 0;
    }


}
