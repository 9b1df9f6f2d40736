/*
 * Login form fields bound by JAX-RS from form parameters, with autoLoginRequest deciding whether a
 * request qualifies for auto-login. Password, cookie challenge and continue path have empty-string
 * defaults, so a missing form field binds as "" rather than null.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class UserLoginData
{
    //members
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

    //constants
    private static final String AUTO_LOGIN_METHOD;

    // decodes the request method accepted for auto-login
    static
    {
        // Each character is XORed with 59 combined with a mask that repeats every seven positions;
        // interning makes the result the pooled string instance.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ mask));
        }
        AUTO_LOGIN_METHOD = new String(chars).intern();
    }
    
    //accessors
    public String getDomain()
    {
        return domain;
    }

    public String getUsername()
    {
        return username;
    }

    public String getCaptchaChallenge()
    {
        return captchaChallenge;
    }

    public String getCookieChallenge()
    {
        return cookieChallenge;
    }

    public String getContinuePath()
    {
        return continuePath;
    }
    
    //operations
    public boolean autoLoginRequest(HttpServletRequest request)
    {
        // The method match ignores case. Domain and username must be non-empty but are not
        // trimmed, so " " passes. Password only needs to be non-null, so an empty password still
        // qualifies.
        return AUTO_LOGIN_METHOD.equalsIgnoreCase(request.getMethod())
            && domain != null && !domain.isEmpty()
            && username != null && !username.isEmpty()
            && password != null;
    }
}
