package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class Variables {

    public static final String[] TEMPLATE_VARIABLES = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };

    public static final String[] PATH_VARIABLES = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };

    public static final String[] AUTHENTICATION_VARIABLES = {
            decode(toXorChars("")), decode(toXorChars(""))
    };

    private static final String DECORATION = "";
    private static final String INSTALLDIR = decode(toXorChars(""));
    private static final String DOMAIN = decode(toXorChars(""));
    private static final String USERNAME = decode(toXorChars(""));
    private static final String PASSWORD = decode(toXorChars(""));
    private static final String QUERYATTR_PATTERN = decode(toXorChars(""));
    private static final String DBCOLUMN_PATTERN = decode(toXorChars(""));
    private static final String VARIABLE = decode(toXorChars(""));
    public static boolean enabled = false;

    private Variables() {
    }

    public static String decorate(String variable) {
        return DECORATION + variable + DECORATION;
    }

    public static UnaryFunction<String, String> installdirFilter() {
        return new RegexValueReplacer(INSTALLDIR, getInstallDir());
    }

    public static UnaryFunction<String, String> domainFilter(String domain) {
        return new RegexValueReplacer(DOMAIN, domain);
    }

    public static UnaryFunction<String, String> usernameFilter(String username) {
        return new RegexValueReplacer(USERNAME, username);
    }

    public static UnaryFunction<String, String> passwordFilter(String password) {
        return new RegexValueReplacer(PASSWORD, password);
    }

    public static UnaryFunction<String, String> templateFilter(String domain, String username, Map<String, String> userProperties) {
        return RegexValueReplacer.make(userProperties)
                .then(installdirFilter())
                .then(domainFilter(domain))
                .then(usernameFilter(username));
    }

    public static UnaryFunction<String, String> templateFilter(String domain, String username) {
        return installdirFilter().then(domainFilter(domain)).then(usernameFilter(username));
    }

    public static UnaryFunction<String, String> authenticationFilter(String username, String password) {
        return usernameFilter(username).then(passwordFilter(password));
    }

    public static UnaryFunction<String, String> dbcolumnPattern() {
        return new RegexValueSubstituter(DBCOLUMN_PATTERN, VARIABLE);
    }

    public static UnaryFunction<String, String> queryattrPattern() {
        return new RegexValueSubstituter(QUERYATTR_PATTERN, VARIABLE);
    }

    private static final String canonicalPathPattern = decode(
            toXorChars("")
    );

    public static String getInstallDir() {
        try {
            String currentDir = new File("").getCanonicalPath();
            return currentDir.replaceAll(canonicalPathPattern, "");
        } catch (IOException e) {
            return "";
        }
    }

    // Decoding of XOR-obfuscated string literals
    private static char[] toXorChars(String p) {
        char[] x = p.toCharArray();
        if (x.length < 2) {
            x[0] ^= 0x11;
        }
        return x;
    }

    private static String decode(char[] e) {
        char[] c = e;
        for (int i = 0, l = c.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 17;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }
}
