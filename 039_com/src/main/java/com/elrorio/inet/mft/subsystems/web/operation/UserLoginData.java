package com.elrorio.inet.mft.subsystems.web.operation;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class UserLoginData {
    private static final String autoLoginMethod;

    // decodes the obfuscated method name
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (115 ^ mask));
            index++;
        } while (index < chars.length);
        autoLoginMethod = new String(chars).intern();
    }

    @FormParam("domain")
    public String domain;
    @FormParam("user")
    public String username;
    @FormParam("pwd")
    @DefaultValue("")
    public String password;
    @FormParam("logincaptcha")
    public String captchaInput;
    @FormParam("logintoken")
    public String captchaChallenge;
    @FormParam("MFTCSX")
    @DefaultValue("")
    public String cookieChallenge;
    @FormParam("continue")
    @DefaultValue("")
    public String continuePath;

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public String getCaptchaChallenge() {
        return captchaChallenge;
    }

    public String getCookieChallenge() {
        return cookieChallenge;
    }

    public String getContinuePath() {
        return continuePath;
    }

    public boolean autoLoginRequest(HttpServletRequest request) {
        return autoLoginMethod.equalsIgnoreCase(request.getMethod()) && domain != null
                && !domain.isEmpty() && username != null && !username.isEmpty() && password != null;
    }
}
