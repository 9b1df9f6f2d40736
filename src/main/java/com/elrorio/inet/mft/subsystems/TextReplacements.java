package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TextReplacements {

    public static final String[] dirTokens = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public static final String[] fileTokens = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public static final String[] nameTokens = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public static final String[] pathTokens = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    private static final String emptyValue = "";

    public static final String cwdMarker = identity(decodeString(xorChars("")));
    public static final String userMarker = identity(decodeString(xorChars("")));
    public static final String homeMarker = identity(decodeString(xorChars("")));
    public static final String hostMarker = identity(decodeString(xorChars("")));
    public static final String nameMarker = identity(decodeString(xorChars("")));
    private static final String newlineMarker = identity(decodeString(xorChars("")));
    private static final String dateMarker = identity(decodeString(xorChars("")));
    private static final String timestampMarker = identity(decodeString(xorChars("")));
    private static final String substitutePattern = decodeString(xorChars(""));
    private static final String substituteValue = decodeString(xorChars(""));
    private static final String defaultDateFormat = decodeString(xorChars(""));

    private static final String alternateSubstitutePattern = decodeString(xorChars(""));
    private static final String lineSeparatorKey = decodeString(xorChars(""));

    public static boolean enabled;

    // static methods only

    public static String identity(String idToken) {
        return emptyValue + idToken + emptyValue;
    }

    public static UnaryFunction<String, String> cwdReplacer() {
        return new RegexValueReplacer(cwdMarker, currentDirectory());
    }

    public static UnaryFunction<String, String> userReplacer(String user) {
        return new RegexValueReplacer(userMarker, user);
    }

    public static UnaryFunction<String, String> homeReplacer(String home) {
        return new RegexValueReplacer(homeMarker, home);
    }

    public static UnaryFunction<String, String> nameReplacer(String name) {
        return new RegexValueReplacer(nameMarker, name != null ? name : emptyValue);
    }

    public static UnaryFunction<String, String> hostReplacer(String host) {
        return new RegexValueReplacer(hostMarker, host);
    }

    public static UnaryFunction<String, String> compositeReplacer(
            String user, String home, Map<String, String> vars
    ) {
        return RegexValueReplacer.make(vars)
                .then(cwdReplacer())
                .then(userReplacer(user))
                .then(homeReplacer(home));
    }

    public static UnaryFunction<String, String> pathReplacer(String user, String home) {
        return cwdReplacer()
                .then(userReplacer(user))
                .then(homeReplacer(home));
    }

    public static UnaryFunction<String, String> fullReplacer(String user, String home, String name) {
        return cwdReplacer()
                .then(userReplacer(user))
                .then(homeReplacer(home))
                .then(nameReplacer(name));
    }

    public static UnaryFunction<String, String> hostPathReplacer(String home, String host) {
        return homeReplacer(home)
                .then(hostReplacer(host));
    }

    public static UnaryFunction<String, String> timeReplacer(String home) {
        return homeReplacer(home)
                .then(newlineReplacer());
    }

    public static UnaryFunction<String, String> charsReplacer(char[] chars) {
        return hostReplacer(new String(chars))
                .then(newlineReplacer());
    }

    public static UnaryFunction<String, String> dateReplacer(String home, Date date) {
        return homeReplacer(home)
                .then(defaultDateReplacer(date))
                .then(newlineReplacer());
    }

    public static UnaryFunction<String, String> timestampReplacer(String stamp) {
        return new RegexValueReplacer(timestampMarker, stamp)
                .then(newlineReplacer());
    }

    public static UnaryFunction<String, String> newlineReplacer() {
        return new RegexValueReplacer(newlineMarker, System.getProperty(lineSeparatorKey, "\n"));
    }

    public static UnaryFunction<String, String> defaultDateReplacer(Date date) {
        return formattedDateReplacer(date, defaultDateFormat);
    }

    public static UnaryFunction<String, String> formattedDateReplacer(Date date, String pattern) {
        return new RegexValueReplacer(dateMarker, new SimpleDateFormat(pattern).format(date));
    }

    public static UnaryFunction<String, String> substituter() {
        return new RegexValueSubstituter(substitutePattern, substituteValue);
    }

    public static UnaryFunction<String, String> alternateSubstituter() {
        return new RegexValueSubstituter(alternateSubstitutePattern, substituteValue);
    }

    public static String currentDirectory() {
        try {
            return new File("").getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return new File("").getAbsolutePath().replace('\\', '/');
        }
    }

    private TextReplacements() {
    }

    private static char[] xorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x47;
        }

        return result;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 127 : i % 5 == 1 ? 78 : i % 5 == 2 ? 117 : i % 5 == 3 ? 35 : 71;
        }

        return new String(chars).intern();
    }

}
