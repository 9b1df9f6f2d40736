package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * MFT variables resolver
 */
public class Variables {

    public static final String[] TEMPLATE_VARIABLES = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public static final String[] PATH_VARIABLES = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public static final String[] AUTHENTICATION_VARIABLES = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public static String decorate(String variable)
    {
        return DECORATION + variable + DECORATION;
    }

    private static final String DECORATION = "";

    private static final String INSTALLDIR = decodeString(toXorChars(""));
    private static final String DOMAIN = decodeString(toXorChars(""));
    private static final String USERNAME = decodeString(toXorChars(""));
    private static final String PASSWORD = decodeString(toXorChars(""));
    private static final String QUERYATTR_PATTERN = decodeString(toXorChars(""));
    private static final String DBCOLUMN_PATTERN = decodeString(toXorChars(""));
    private static final String VARIABLE = decodeString(toXorChars(""));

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

    public static UnaryFunction<String, String> templateFilter(String domain, String username,
                                                               Map<String, String> session)
    {
        return RegexValueReplacer.make(session).then(installdirFilter()).then(domainFilter(domain))
                .then(usernameFilter(username));
    }

    public static UnaryFunction<String, String> templateFilter(String domain, String username)
    {
        return installdirFilter().then(domainFilter(domain)).then(usernameFilter(username));
    }

    public static UnaryFunction<String, String> authenticationFilter(String username, String password)
    {
        return usernameFilter(username).then(passwordFilter(password));
    }

    public static UnaryFunction<String, String> dbcolumnPattern()
    {
        return new RegexValueSubstituter(DBCOLUMN_PATTERN, VARIABLE);
    }

    public static UnaryFunction<String, String> queryattrPattern()
    {
        return new RegexValueSubstituter(QUERYATTR_PATTERN, VARIABLE);
    }

    private static final String separatorPattern = decodeString(toXorChars(""));

    public static String getInstallDir()
    {
        try
        {
            return new File("").getCanonicalPath().replaceAll(separatorPattern, "");
        }
        catch ( IOException ignore ) { return ""; }
    }

    private Variables() {}

    /*
     * Decoding of the encoded string constants
     */

    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if ( chars.length < 2 ) chars[0]^=14;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for ( int i = 0, n = chars.length; i < n; i++ )
        {
            final int c;
            switch ( i % 5 )
            {
                case 0: c = 36; break;
                case 1: c = 80; break;
                case 2: c = 84; break;
                case 3: c = 67; break;
                default: c = 14;
            }
            chars[ i ] = (char) (chars[ i ] ^ c);
        }
        return new String(chars).intern();
    }

    static public boolean enabled;
}
