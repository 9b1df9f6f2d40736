package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Variables
{

    public static final String TEMPLATE_VARIABLES[];
    public static final String PATH_VARIABLES[];
    public static final String AUTHENTICATION_VARIABLES[];
    public static final String EMAIL_VARIABLES[];
    private static final String DECORATION = "";
    private static final String INSTALLDIR = decodeToString(toXorChars(""));
    private static final String DOMAIN = decodeToString(toXorChars(""));
    private static final String USERNAME = decodeToString(toXorChars(""));
    private static final String PASSWORD = decodeToString(toXorChars(""));
    private static final String CRLF;
    private static final String DATE;
    private static final String RESET_PASSWORD_URI;
    private static final String DATE_FORMAT = decodeToString(toXorChars(""));
    private static final String QUERYATTR_PATTERN = decodeToString(toXorChars(""));
    private static final String DBCOLUMN_PATTERN = decodeToString(toXorChars(""));
    public static boolean stopAfterFirst;
    private static final String VARIABLE = decodeToString(toXorChars(""));
    private static final String encodedStrings[] = {
        decodeToString(toXorChars("")), decodeToString(toXorChars(""))
    };

    public static String decorate(String name)
    {
        return (new StringBuilder()).append("").append(name).append("").toString();
    }

    public static UnaryFunction<String, String> installdirFilter()
    {
        return new RegexValueReplacer(INSTALLDIR, getInstallDir());
    }

    public static UnaryFunction<String, String> domainFilter(String domain)
    {
        return new RegexValueReplacer(DOMAIN, domain);
    }

    public static UnaryFunction<String, String> usernameFilter(String username)
    {
        return new RegexValueReplacer(USERNAME, username);
    }

    public static UnaryFunction<String, String> passwordFilter(String password)
    {
        return new RegexValueReplacer(PASSWORD, password);
    }

    public static UnaryFunction<String, String> templateFilter(String domain, String username, Map<String, String> additional)
    {
        return RegexValueReplacer.make(additional).then(installdirFilter()).then(domainFilter(domain)).then(usernameFilter(username));
    }

    public static UnaryFunction<String, String> templateFilter(String domain, String username)
    {
        return installdirFilter().then(domainFilter(domain)).then(usernameFilter(username));
    }

    public static UnaryFunction<String, String> authenticationFilter(String username, String password)
    {
        return usernameFilter(username).then(passwordFilter(password));
    }

    public static UnaryFunction<String, String> emailFilter(String username)
    {
        return usernameFilter(username).then(newLineFilter());
    }

    public static UnaryFunction<String, String> emailPasswordFilter(char password[])
    {
        return passwordFilter(new String(password)).then(newLineFilter());
    }

    public static UnaryFunction<String, String> passwordRemainderEmailFilter(String username, Date expires)
    {
        return usernameFilter(username).then(dateFilter(expires)).then(newLineFilter());
    }

    public static UnaryFunction<String, String> resetPasswordEmailFilter(String resetPasswordURI)
    {
        return (new RegexValueReplacer(RESET_PASSWORD_URI, resetPasswordURI)).then(newLineFilter());
    }

    public static UnaryFunction<String, String> newLineFilter()
    {
        return new RegexValueReplacer(CRLF, System.getProperty(encodedStrings[1], "\n"));
    }

    public static UnaryFunction<String, String> dateFilter(Date date)
    {
        return dateFilter(date, DATE_FORMAT);
    }

    public static UnaryFunction<String, String> dateFilter(Date date, String pattern)
    {
        return new RegexValueReplacer(DATE, (new SimpleDateFormat(pattern)).format(date));
    }

    public static UnaryFunction<String, String> dbcolumnPattern()
    {
        return new RegexValueSubstituter(DBCOLUMN_PATTERN, VARIABLE);
    }

    public static UnaryFunction<String, String> queryattrPattern()
    {
        return new RegexValueSubstituter(QUERYATTR_PATTERN, VARIABLE);
    }

    public static String getInstallDir()
    {
        try
        {
            return (new File("")).getCanonicalPath().replaceAll(encodedStrings[0], "");
        }
        catch(IOException ioe)
        {
            return "";
        }
    }

    private Variables()
    {
    }

    private static char[] toXorChars(String string)
    {
        char xorChars[] = string.toCharArray();
        if(xorChars.length < 2)
            xorChars[0] ^= 60;
        return xorChars;
    }

    private static String decodeToString(char decChars[])
    {
        int i = 0;
        for(int len$ = decChars.length; i < len$; i++)
        {
            char char_ = (char)(decChars[i] ^ (((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? ((char) (60)) : ((char) (29))) : ((char) (90))) : ((char) (123))) : ((char) (36)))));
            decChars[i] = char_;
        }

        return (new String(decChars)).intern();
    }

    static 
    {
        TEMPLATE_VARIABLES = (new String[] {
            decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars(""))
        });
        PATH_VARIABLES = (new String[] {
            decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars(""))
        });
        AUTHENTICATION_VARIABLES = (new String[] {
            decodeToString(toXorChars("")), decodeToString(toXorChars(""))
        });
        EMAIL_VARIABLES = (new String[] {
            decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars(""))
        });
        CRLF = decorate(decodeToString(toXorChars("")));
        DATE = decorate(decodeToString(toXorChars("")));
        RESET_PASSWORD_URI = decorate(decodeToString(toXorChars("")));
    }
}
